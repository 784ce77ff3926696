// Stand-in for blufi.espressif.response.BlufiVersionResponse (Espressif BluFi library): only named by
// the project's callback signature.
package blufi.espressif.response;

public class BlufiVersionResponse {
}
