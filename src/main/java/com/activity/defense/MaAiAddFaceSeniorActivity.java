/*
 * Lets the user photograph or pick an image, crop it in a CropImageView to the size the device
 * reports, and send it as JPEG to have a face feature extracted. On create it asks the shared
 * NetManage for the AI input image size, and the reply sets m_structConfig through m_handler; when
 * it is absent, 180 by 320 is used for cropping and compression. The add button requests
 * permissions, and on success a dialog starts the camera or gallery; onActivityResult decodes the
 * image, rotates it by EXIF, and loads it into the crop view. Next sends the crop for extraction,
 * and on success passes the feature to MaAiAddFaceBasicActivity; when that screen returns OK, the
 * view resets to the select step.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructAiInputImageSize;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructExtMsgExtractFaceFeature;
import com.tech.struct.StructFaceFeatureExtractResult;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BitmapUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.CropImageView;
import com.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements PermissionInterface so PermissionHelper can read the permission list and request
 * code, and can call back success or failure.
 */
public class MaAiAddFaceSeniorActivity extends MaBaseActivity implements PermissionInterface
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_ai_add_face_senior);
        setTitle(R.string.setting_face_add_senior);
        setBackButton();
        // The device id from the intent is set on NetManage in initHandler and forwarded to the
        // basic screen after extraction.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_llSelect = findViewById(R.id.ll_select);
        m_llEdit = findViewById(R.id.ll_edit);
        m_flClip = findViewById(R.id.fl_clip);
        m_civClip = findViewById(R.id.civ_clip);
        m_ivOriginal = findViewById(R.id.iv_original);
        m_ivEffect = findViewById(R.id.iv_effect);
        m_ivEffect.setOnClickListener(m_onClickListener);
        // Every button shares m_onClickListener, which dispatches on the view id.
        ButtonUtil.setButtonListener(this, R.id.btn_add, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_last, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_clip_finish, m_onClickListener);

        // NetManage is given the user, device and handler before the size request, so the reply
        // can reach m_handler.
        initHandler();
        // The reply is asynchronous; until it arrives m_structConfig stays null and the 180 by 320
        // defaults apply.
        NetManage.getSingleton().reqGetAiInputImageSize(m_handler);
        m_dialogWait = new LoadingDialog(this);
        m_permissionHelper = new PermissionHelper(this, this);
    }

    @Override
    protected void onResume()
    {
        // Repeats the NetManage setup each time the activity resumes, including after the camera,
        // the gallery or the basic screen returns.
        initHandler();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip straight to the superclass and leave the screen
        // unchanged.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == 100)
            {
                // Request code 100 is the basic face screen started after a successful extraction;
                // an OK result there resets to the select step.
                initView();
            }
            else
            {
                // For the camera (request code 1), openCamera already set m_photoUri and, before
                // Android 10, the file path; for the gallery, both come from the result.
                if(requestCode == SELECT_PIC_BY_PHOTO_SELECT)
                {
                    m_photoUri = data.getData();
                    Cursor cursor = getContentResolver().query(m_photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if(cursor != null)
                    {
                        // Only the first row is read, since the query is for a single image URI.
                        cursor.moveToFirst();
                        m_strFaceImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    }
                }

                // A null URI, or an image that cannot be decoded, means the chosen image cannot be
                // opened, so the flow stops at the select step.
                Bitmap bitmap = m_photoUri == null ? null : getBitmapFromUri(m_photoUri);
                if(bitmap == null)
                {
                    ToastUtil.showTips(R.string.face_tip_select_error);
                    return;
                }
                if(!TextUtils.isEmpty(m_strFaceImagePath))
                {
                    // Rotation needs a file path, so with an empty path the image is shown as
                    // decoded.
                    int degree = readPictureDegree(m_strFaceImagePath);
                    if(degree != 0)
                    {
                        Matrix m = new Matrix();
                        m.setRotate(degree);
                        // For example, ROTATE_90 on a 4000 by 3000 decode yields a 3000 by 4000
                        // bitmap, since the matrix swaps the axes.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    }
                }

                m_ivOriginal.setImageBitmap(bitmap);
                // With a reported size of 180 wide by 320 high, the ratio is 320 / 180, about
                // 1.78, the same as the 16 / 9 fallback.
                if(m_structConfig != null)
                {
                    m_civClip.setDrawable(new BitmapDrawable(getResources(), bitmap), m_structConfig.getWidth(), m_structConfig.getHeight());
                    m_civClip.setRatio((float)m_structConfig.getHeight() / m_structConfig.getWidth());
                }
                else
                {
                    m_civClip.setDrawable(new BitmapDrawable(getResources(), bitmap), 180, 320);
                    m_civClip.setRatio(16f / 9f);
                }

                // Moves from the select step to the clip step; the edit panel appears only after
                // the clip is finished.
                m_llSelect.setVisibility(View.INVISIBLE);
                m_flClip.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; normal, mirrored or unreadable
     * orientations give 0, so the caller skips rotation.
     */
    private int readPictureDegree(String path)
    {
        int degree = 0;

        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Sets the account and device on the NetManage singleton and registers m_handler; it runs on
     * create, on resume and before each extraction request.
     */
    private void initHandler()
    {
        StructCmsUserInfo userInfo = new StructCmsUserInfo();
        userInfo.setUserId(MaApplication.getAccount());
        NetManage.getSingleton().setCmsUserInfo(userInfo);
        NetManage.getSingleton().setDeviceId(m_strDevId);

        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Back to the select step; clearing m_photoUri also stops iv_effect from reopening the clip
     * view.
     */
    private void initView()
    {
        m_llSelect.setVisibility(View.VISIBLE);
        m_llEdit.setVisibility(View.INVISIBLE);
        m_flClip.setVisibility(View.INVISIBLE);
        m_photoUri = null;
        m_strFaceImagePath = "";
        m_ivEffect.setImageBitmap(null);
    }

    /**
     * Returns null when the URI cannot be opened or the data cannot be decoded, and the caller
     * reports that as a selection error.
     */
    private Bitmap getBitmapFromUri(Uri uri)
    {
        try
        {
            ParcelFileDescriptor pfDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfDescriptor.getFileDescriptor());
            pfDescriptor.close();
            return bitmap;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When no app can take the picture, the method returns with no message.
     */
    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(intent.resolveActivity(getPackageManager()) != null)
        {
            Uri uri;
            // On Android 10 and later the camera writes into a new MediaStore row; earlier
            // versions use a file under public Pictures, wrapped by FileProvider from Android 7
            // because file URIs can no longer be shared with other apps there.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                uri = createImageUri();
            }
            else
            {
                File file = createImageFile();
                if(file == null)
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }

                m_strFaceImagePath = file.getAbsolutePath();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    uri = FileProvider.getUriForFile(this, "com.midelin.fileprovider", file);
                }
                else
                {
                    uri = Uri.fromFile(file);
                }
            }

            // Kept so onActivityResult can decode the photo; the camera result intent itself is
            // not read for this request.
            m_photoUri = uri;
            if(uri != null)
            {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write the photo into the given URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, SELECT_PIC_BY_PHOTO_TAKING);
            }
            else
            {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    }

    /**
     * Named by the current time in milliseconds; insert returns null if no row can be created,
     * which openCamera reports as a failure.
     */
    private Uri createImageUri()
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/preventpro");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Names the file by local date and time to the second, and returns null when external storage
     * is not mounted.
     */
    private File createImageFile()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = sdf.format(new Date()) + ".jpg";
        File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "abc");
        if(!fileDir.exists())
        {
            fileDir.mkdirs();
        }

        File imageFile = new File(fileDir, fileName);
        String state = EnvironmentCompat.getStorageState(imageFile);
        if(Environment.MEDIA_MOUNTED.equals(state))
            return imageFile;
        else
            return null;
    }

    @Override
    public String[] getPermissions()
    {
        // Storage and camera permissions are requested together before the choice dialog opens.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    @Override
    public int getPermissionsRequestCode()
    {
        // Request code under which PermissionHelper asks for and matches these permissions.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MaAiAddFaceSeniorActivity.this);
        // Item 0 opens the camera and item 1 opens the gallery picker.
        dialog.setItems(new String[]{getString(R.string.face_photograph), getString(R.string.face_album)},
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(which == 0)
                        {
                            openCamera();
                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, SELECT_PIC_BY_PHOTO_SELECT);
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void requestPermissionsFail()
    {
        ToastUtil.showTips(R.string.all_ctrl_fail);
    }

    private PermissionHelper m_permissionHelper;
    private CropImageView m_civClip;
    private Uri m_photoUri;

    private LoadingDialog m_dialogWait;
    /**
     * Null until a successful size reply; each use checks it and falls back to 180 by 320.
     */
    private StructAiInputImageSize m_structConfig;
    private String m_strDevId;

    private LinearLayout m_llSelect;
    private LinearLayout m_llEdit;
    private FrameLayout m_flClip;
    private ImageView m_ivOriginal;
    private ImageView m_ivEffect;

    /**
     * Request codes tell the camera and gallery results apart in onActivityResult; 100 is used
     * separately for the basic screen.
     */
    private final int SELECT_PIC_BY_PHOTO_TAKING = 1;
    private final int SELECT_PIC_BY_PHOTO_SELECT = 2;
    /**
     * Absolute image path, used only to read EXIF orientation.
     */
    private String m_strFaceImagePath;

    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper and its
     * callbacks may touch views.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Reply to the AI input image size request
            if(msg.what == MsgDefined.ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_RESP)
            {
                // arg1 of 0 marks success; on failure the size stays unset and the defaults remain
                // in use.
                if(msg.arg1 == 0)
                {
                    m_structConfig = (StructAiInputImageSize)msg.obj;
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            // Reply to the face feature extraction request
            else if(msg.what == MsgDefined.ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_RESP)
            {
                // The wait dialog shown by Next is dismissed whatever the outcome.
                m_dialogWait.dismiss();
                if(msg.arg1 == 0)
                {
                    StructFaceFeatureExtractResult structResult = (StructFaceFeatureExtractResult)msg.obj;
                    switch(structResult.getErrorCode())
                    {
                        // Error code 0 forwards the feature to the basic screen under request code
                        // 100, so its OK result resets this screen.
                        case 0x00:
                            Intent intent = new Intent(MaAiAddFaceSeniorActivity.this, MaAiAddFaceBasicActivity.class);
                            intent.putExtra("IT_DEV_ID", m_strDevId);
                            intent.putExtra("IT_RESULT_DATA_KEY", structResult.getFeature());
                            startActivityForResult(intent, 100);
                            break;

                        // -5 is shown as an existing face; any other code is appended to the
                        // unknown-result text.
                        case -5:
                            ToastUtil.showTips(R.string.face_error_existed);
                            break;

                        default:
                            ToastUtil.showTips(getString(R.string.cmd_result_unknown) + structResult.getErrorCode());
                            break;
                    }
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }

            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int iId = v.getId();
            if(iId == R.id.btn_add)
            {
                // On success PermissionHelper calls requestPermissionsSuccess, which shows the
                // camera or gallery choice.
                m_permissionHelper.requestPermissions();
            }
            else if(iId == R.id.btn_last)
            {
                initView();
            }
            else if(iId == R.id.btn_next)
            {
                StructExtMsgExtractFaceFeature structFeature = new StructExtMsgExtractFaceFeature();

                Bitmap bitmap;
                if(m_structConfig != null)
                    bitmap = BitmapUtil.compressImage(m_civClip.getCropImage(), m_structConfig.getWidth(), m_structConfig.getHeight());
                else
                    bitmap = BitmapUtil.compressImage(m_civClip.getCropImage(), 180, 320);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 90 JPEG; these bytes are the whole image payload of the extraction
                // request.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                structFeature.setJpeg(baos.toByteArray());

                // NetManage setup is repeated right before the request so the reply is routed to
                // m_handler.
                initHandler();
                NetManage.getSingleton().reqGetExtractFaceFeature(m_handler, structFeature);
                // Stays on screen until the extraction reply is handled.
                m_dialogWait.show();
            }
            else if(iId == R.id.iv_effect)
            {
                // The clip view reopens only when an image has been loaded.
                if(m_photoUri != null)
                {
                    m_llEdit.setVisibility(View.INVISIBLE);
                    m_flClip.setVisibility(View.VISIBLE);
                }
            }
            else if(iId == R.id.btn_clip_finish)
            {
                m_llEdit.setVisibility(View.VISIBLE);
                m_flClip.setVisibility(View.INVISIBLE);
                // The preview shows the current crop; Next reads the crop view again rather than
                // this preview.
                m_ivEffect.setImageBitmap(m_civClip.getCropImage());
            }
        }
    };
}
