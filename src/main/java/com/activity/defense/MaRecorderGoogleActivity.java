/*
 * Records a short clip from the back camera and the microphone, shows the user's position on a
 * Google map, and sends a one-key alarm that may be followed by uploading the clip. Once the
 * permissions are granted, the map, audio recorder, alarm id and camera surface are prepared.
 * Preview frames are cropped, rotated and stamped with the time, then fed with PCM audio into a
 * RecordCore handle that writes a file named after the alarm id. A ten-second countdown thread
 * stops recording on its own. The alarm reply arrives on m_handler and either starts the upload or
 * ends the activity, while m_handlerUi carries UI changes posted from worker threads.
 */
package com.activity.defense;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.MaApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldeto.api.RecordCore;
import com.seldeto.manage.NetManage;
import com.midelin.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTransAlarmVideo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.util.WeatherUtil;
import com.view.UpLoadVideoFile;
import com.view.YuvDraw;
import com.view.YuvSurface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Besides being the activity, it acts as the camera surface, preview and picture callback, the map
 * and location-client callback, the location listener and the permission callback, so all of those
 * events land on this one object and share its fields.
 */
public class MaRecorderGoogleActivity extends MaBaseFragmentActivity implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, PermissionInterface {
    /**
     * Message codes for m_handlerUi. Only their distinctness matters, because handleMessage
     * compares them one by one.
     */
    private final int CMD_STOP = 0x0002;
    private final int CMD_RECORD = 0x0003;
    private final int CMD_UPLOAD_VIDEO_START = 0x0004;
    private final int CMD_UPLOAD_VIDEO_SUCCESS = 0x0005;
    private final int CMD_UPLOAD_VIDEO_FAIL = 0x0006;
    private final int CMD_UPDATE_TIME = 0x0007;
    private final int CMD_UPDATE_RECORD = 0x0008;
    private final int CMD_ONE_KEY_ALARM = 0x0009;
    /**
     * Camera preview size set in surfaceChanged and assumed by the index arithmetic in
     * onPreviewFrame; onPictureTaken also scales to it.
     */
    private int VIDEO_WIDTH = 320;
    private int VIDEO_HEIGHT = 240;
    /**
     * Size of the recorded frame after cropping and rotation (240 wide, 180 tall), passed to
     * RMSetFileInfo; onPreviewFrame crops a 180x240 region first and the quarter turn makes it
     * 240x180.
     */
    private int SAVE_WIDTH = 240;
    private int SAVE_HEIGHT = 180;
    private SurfaceView m_surfaceView;
    private Camera m_camera;
    private GoogleMap m_mapGoogle;
    private Button m_btnLocation, m_btnUpload, m_btnRecord, m_btnRight;
    private TextView m_tvAddress, m_tvCoordinate, m_tvUpload, m_tvExplain, m_tvTime, m_tvBack;
    private LinearLayout m_llLocation;
    private ImageView m_ivStart, m_ivLoading;
    private ProgressBar m_pbUpload;
    private AnimationDrawable m_loadAnim;
    private GoogleApiClient m_googleApiClient;
    /**
     * m_bIsRecord becomes true on the first startRecord and is never cleared, so it means a clip
     * file exists; m_bIsRecording is true only while frames and audio are being enqueued.
     */
    private boolean m_bIsPreviewRunning, m_bIsRecord;
    /**
     * Volatile because the audio thread and the countdown thread read it while the UI thread sets
     * and clears it.
     */
    private volatile boolean m_bIsRecording;
    /**
     * m_s32PerVideo is the upload percentage passed from the upload listener to the UI thread;
     * m_s32Second is the countdown shared with the timer thread.
     */
    private int m_s32PerVideo, m_s32Second;
    private PermissionHelper m_permissionHelper;
    private AudioRecord m_audioRecord;
    /**
     * Native recorder handle from RecordCore; set in startRecord and reset to 0 in stopRecord.
     */
    private long m_s64Handle;
    private String m_strPath, m_strAlarmId, m_strLastLocate;
    private YuvSurface m_yuvSurface;
    private LatLng m_lastLatLng;

    /**
     * Registers for network replies before asking for permissions, because everything except the
     * views is built only after the permissions are granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_recorder_google);
        NetManage.getSingleton().registerHandler(m_handler);
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    @Override
    public void requestPermissionsSuccess() {
        // Order matters: the views must exist before the camera callbacks touch m_btnRecord, and
        // the audio recorder must exist before a recording can start. m_strAlarmId is fixed here
        // for the life of this activity, so the .264 and .jpg files share one base name, and a
        // second recording reuses the same video path.
        initMap();
        initView();
        createAudioRecord();
        m_strAlarmId = String.format("%s", System.currentTimeMillis());
        initCamera();
        MaApplication.setIsShowAlarmDialog(false);
    }

    @Override
    public void requestPermissionsFail() {
        // Only the views are set up on refusal, so map, audio and camera stay uninitialised and
        // recording is shut off as when the camera cannot be opened.
        initView();
        m_btnRecord.setClickable(false);
        m_btnRecord.setBackgroundResource(R.drawable.bg_login_on);
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code passed to the permission dialog; onRequestPermissionsResult hands results
        // back to the helper, which consumes them.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
    }

    private void initView() {
        m_yuvSurface = (YuvSurface) findViewById(R.id.ys_video);
        m_pbUpload = (ProgressBar) findViewById(R.id.pb_upload);
        m_llLocation = (LinearLayout) findViewById(R.id.ll_location);
        m_tvCoordinate = (TextView) findViewById(R.id.tv_coordinate);
        m_tvAddress = (TextView) findViewById(R.id.tv_address);
        m_tvUpload = (TextView) findViewById(R.id.tv_upload);
        m_tvExplain = (TextView) findViewById(R.id.tv_explain);
        m_tvTime = (TextView) findViewById(R.id.tv_time);
        m_surfaceView = (SurfaceView) findViewById(R.id.sf_camera);
        // The start button stays unclickable until showRecordUI, so recording can only begin in
        // record mode.
        m_ivStart = (ImageView) ViewUtil.setViewListener(this, R.id.iv_start, m_onClickListener);
        m_btnLocation = ButtonUtil.setButtonListener(this, R.id.btn_location, m_onClickListener);
        m_btnRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnUpload = ButtonUtil.setButtonListener(this, R.id.btn_upload, m_onClickListener);
        m_btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnRight.setText(R.string.all_cancel);
        m_tvExplain.setText(R.string.recorder_start_recording);
        m_ivStart.setClickable(false);
        m_tvBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared and the animation is set as the background, so m_loadAnim is
        // obtained from getBackground; changeState starts and stops it.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_google);
        // The map arrives later in onMapReady. Until then m_mapGoogle is null and locate() does
        // nothing.
        mapFragment.getMapAsync(this);
        // The client is connected in onResume and disconnected in onStop; onConnected triggers the
        // first automatic locate.
        m_googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_mapGoogle = googleMap;
        if (m_mapGoogle != null) {
            // A tap on the map overrides the detected position: it replaces m_lastLatLng, redraws
            // the marker and requests the address again.
            m_mapGoogle.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    m_lastLatLng = latLng;
                    locateData();
                }
            });
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Locates automatically only when no point has been chosen yet, so reconnecting after
        // onResume keeps a point the user tapped.
        if (null == m_lastLatLng) {
            locate();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (m_googleApiClient != null && m_googleApiClient.isConnected()) {
            m_googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so network replies keep reaching m_handler after the
        // activity returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        if (m_googleApiClient != null) {
            m_googleApiClient.connect();
        }
    }

    /**
     * Formats with at most digit decimals, rounding away from zero and dropping trailing zeros.
     * For example, round(22.5432101, 6) gives "22.543211" and round(22.5, 6) gives "22.5". The
     * output uses the locale's separators.
     */
    private String round(double value, int digit) {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(digit);
        format.setRoundingMode(RoundingMode.UP);
        String temp = format.format(value);
        return temp;
    }

    /**
     * The upload runs off the UI thread, so each callback only stores data and posts a message;
     * processUpLoad's value is shown as a percentage.
     */
    private UpLoadVideoFile.OnUpLoadListener m_onUpLoadListener = new UpLoadVideoFile.OnUpLoadListener() {
        @Override
        public void startUpLoad() {
            m_handlerUi.sendEmptyMessage(CMD_UPLOAD_VIDEO_START);
        }

        @Override
        public void processUpLoad(int s32TotalBuffer) {
            m_s32PerVideo = s32TotalBuffer;
            m_handlerUi.sendEmptyMessage(CMD_UPDATE_RECORD);
        }

        @Override
        public void endUpLoad() {
            m_handlerUi.sendEmptyMessage(CMD_UPLOAD_VIDEO_SUCCESS);
        }
    };

    /**
     * Runs on the thread that created the activity, so every view change requested from the
     * countdown, audio or upload threads goes through here.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CMD_RECORD) {
                // startRecord runs here rather than in startRecording, so the recorder is opened
                // on the UI thread, in order with CMD_STOP.
                startRecord();
                m_ivStart.setImageResource(R.drawable.replay_stop);
            } else if (msg.what == CMD_STOP) {
                // stopRecord closes the native file before the UI goes back to location mode, so
                // the clip is complete before an alarm can upload it.
                stopRecord();
                showLocationUI();
                m_btnRecord.setText(R.string.recorder_video_recording_success);
                ToastUtil.showTips(R.string.recorder_video_recording_success);
                stopRecording();
            } else if (msg.what == CMD_UPLOAD_VIDEO_START) {
                ToastUtil.showTips(R.string.recorder_start_upload);
                m_pbUpload.setVisibility(View.VISIBLE);
            } else if (msg.what == CMD_UPLOAD_VIDEO_SUCCESS) {
                ToastUtil.showTips(R.string.recorder_video_upload_video_success);
                MaApplication.setIsShowAlarmDialog(true);
                finish();
            } else if (msg.what == CMD_UPLOAD_VIDEO_FAIL) {
                ToastUtil.showTips(R.string.recorder_video_upload_video_fail);
                MaApplication.setIsShowAlarmDialog(true);
                finish();
            } else if (msg.what == CMD_UPDATE_TIME) {
                // Shows the seconds left, read when the message is handled. With a start value of
                // 10 this normally counts 9 down to 0.
                m_tvTime.setText(m_s32Second + "");
                m_tvExplain.setText(R.string.recorder_finish);
            } else if (msg.what == CMD_UPDATE_RECORD) {
                m_pbUpload.setProgress(m_s32PerVideo);
                m_tvUpload.setText(m_s32PerVideo + "%");
            } else if (msg.what == CMD_ONE_KEY_ALARM) {
                ToastUtil.showTips(R.string.recorder_one_key_alarm_success);
                MaApplication.setIsShowAlarmDialog(true);
                finish();
            }
            return false;
        }
    });
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_start) {
                // The same button toggles: it starts when idle, and stops through CMD_STOP when
                // recording, which takes the same path as the countdown's automatic stop.
                if (!m_bIsRecording) {
                    startRecording();
                } else {
                    m_handlerUi.sendEmptyMessage(CMD_STOP);
                }
            } else if (id == R.id.btn_location) {
                locate();
            } else if (id == R.id.btn_upload) {
                // All four controls stay disabled until the reply. A failed reply re-enables
                // location, upload and (with a camera) record; a successful one ends the activity.
                sendOneKeyAlarm();
                m_btnUpload.setClickable(false);
                m_ivStart.setClickable(false);
                m_btnRecord.setClickable(false);
                m_btnLocation.setClickable(false);
            } else if (id == R.id.btn_record) {
                showRecordUI();
            } else if (id == R.id.btn_right) {
                // Cancel leaves record mode; if a clip is in progress it is closed and kept, as on
                // a normal stop, just without going through the handler.
                showLocationUI();
                if (m_bIsRecording) {
                    stopRecord();
                    m_btnRecord.setText(R.string.recorder_video_recording_success);
                    ToastUtil.showTips(R.string.recorder_video_recording_success);
                    stopRecording();
                }
            }
        }
    };

    private void showRecordUI() {
        m_ivStart.setClickable(true);
        // Widens m_llLocation and shifts it by one window width. showLocationUI subtracts exactly
        // the same amounts, so each call is undone by the other.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) m_llLocation.getLayoutParams();
        params.width += ViewUtil.getWindowWidth();
        params.leftMargin += ViewUtil.getWindowWidth();
        m_llLocation.setLayoutParams(params);
        m_tvBack.setVisibility(View.GONE);
        m_btnRight.setVisibility(View.VISIBLE);
    }

    private void showLocationUI() {
        m_ivStart.setClickable(false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) m_llLocation.getLayoutParams();
        params.width -= ViewUtil.getWindowWidth();
        params.leftMargin -= ViewUtil.getWindowWidth();
        m_llLocation.setLayoutParams(params);
        m_tvBack.setVisibility(View.VISIBLE);
        m_btnRight.setVisibility(View.GONE);
    }

    private void startRecording() {
        m_handlerUi.sendEmptyMessage(CMD_RECORD);
        // The timer thread decrements this shared counter once a second. stopRecording sets it to
        // 0, which ends the loop on its next check.
        m_s32Second = 10;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (m_s32Second-- > 0) {
                    m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
                    SystemClock.sleep(1000);
                }
                // After a manual stop, m_bIsRecording is already false, so the thread does not
                // send a second CMD_STOP.
                if (m_bIsRecording)
                    m_handlerUi.sendEmptyMessage(CMD_STOP);
            }
        }).start();
    }

    private void stopRecording() {
        m_s32Second = 0;
        m_tvTime.setText("");
        m_tvExplain.setText(R.string.recorder_start_recording);
        m_ivStart.setImageResource(R.drawable.replay_play);
    }

    private void sendOneKeyAlarm() {
        // Starts the loading animation; m_handler stops it when the OneKeyAlarm reply arrives.
        changeState(1);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        map.put("AlarmId", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        map.put("Event", XmlDevice.setStrValue("1915"));
        // Without a chosen or detected position, longitude and latitude are sent as empty strings,
        // and Height is always 0.
        String longitude = m_lastLatLng == null ? "" : m_lastLatLng.longitude + "";
        String latitude = m_lastLatLng == null ? "" : m_lastLatLng.latitude + "";
        map.put("Longitude", XmlDevice.setStrValue(longitude));
        map.put("Latitude", XmlDevice.setStrValue(latitude));
        map.put("Height", XmlDevice.setS32Value(0));

        // The request is labelled OneKeyAlarm; m_handler recognises the reply by that same label
        // as the last element of its label array.
        byte[] buf = XmlDevice.setSimplePara("Pat", "OneKeyAlarm", map);
        NetManage.getSingleton().reqTap(buf, 3746);
    }

    /**
     * Clears m_bIsRecording before closing the handle, so onPreviewFrame and AudioThread stop
     * enqueuing on their next pass; AudioThread enqueues under the same lock, so no PCM reaches
     * a closed handle. m_s64Handle is reset to 0 after close.
     */
    protected synchronized void stopRecord() {
        m_audioRecord.stop();
        m_bIsRecording = false;
        RecordCore.RMStopRun(m_s64Handle);
        RecordCore.RMCloseHandle(m_s64Handle);
        m_s64Handle = 0;
    }

    /**
     * The handle is opened, given the path and size, and started before the microphone starts and
     * the flag is set, so the first frame or PCM block can only be enqueued on a running handle.
     */
    protected void startRecord() {
        m_bIsRecord = true;
        m_strPath = getLocalVideoPath();
        m_s64Handle = RecordCore.RMOpenHandle();
        RecordCore.RMSetFileInfo(m_s64Handle, m_strPath, SAVE_WIDTH, SAVE_HEIGHT);
        RecordCore.RMStartRun(m_s64Handle);
        m_audioRecord.startRecording();
        m_bIsRecording = true;
        // Each recording starts a new audio thread. It ends when stopRecord clears m_bIsRecording.
        new Thread(new AudioThread()).start();
    }

    public void createAudioRecord() {
        // 8000 Hz mono 16-bit is 16000 bytes per second, so each 320-byte read in AudioThread is
        // 160 samples, or 20 ms.
        int sampleRateInHz = 8000;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // Without the record-audio permission it returns early and m_audioRecord stays null.
        if (ActivityCompat.checkSelfPermission(MaRecorderGoogleActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
    }

    /**
     * Pulls PCM blocks from the microphone while m_bIsRecording holds and hands each non-empty
     * block to the recorder.
     */
    class AudioThread implements Runnable {
        public void run() {
            try {
                byte[] buffer = new byte[320];
                for (; m_bIsRecording; ) {
                    int bufferReadResult = m_audioRecord.read(buffer, 0, buffer.length);
                    // An invalid-operation result means the recorder is not ready; the thread
                    // waits 5 ms and retries. Zero and other negative results are skipped without
                    // waiting.
                    if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult) {
                        if (bufferReadResult > 0) {
                            synchronized (MaRecorderGoogleActivity.this) {
                                // Both flags are rechecked under the activity lock, because
                                // m_bIsRecording may have been cleared between the read and the
                                // lock.
                                if (m_bIsRecord && m_bIsRecording)
                                    RecordCore.RMEnqueuePcm(m_s64Handle, buffer, bufferReadResult);
                            }
                        }
                    } else {
                        Thread.sleep(5);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are processed only while recording; otherwise the camera's own preview on
        // m_surfaceView is the only display.
        if (m_bIsRecording) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, hence the +1; each field is printed with two digits as
            // month-day hour:minute:second.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            String timeString = String.format("%02d-%02d %02d:%02d:%02d", month, day, hour, minute, second);
            // With a 320x240 preview: Y has nwidth = 76800 bytes and each chroma quarter has a =
            // 19200. The crop is desw 180 by desh 240 (desLen 43200), centred with nlinew = 70 and
            // nlineh = 0. uStart = 54000 is where V begins in the cropped frame.
            int w = VIDEO_WIDTH, h = VIDEO_HEIGHT;
            int i = 0, j = 0, k = 0, m = 0;
            int desw = SAVE_HEIGHT, desh = SAVE_WIDTH;
            int desLen = desw * desh;
            int uStart = desLen * 5 / 4;
            int nlinew = (w - desw) / 2;
            int nlineh = (h - desh) / 2;
            int nwidth = w * h;
            int a = nwidth / 4;
            byte[] tmpData = new byte[data.length];
            System.arraycopy(data, 0, tmpData, 0, nwidth);

            // split the interleaved NV21 chroma into separate planes
            for (i = 0; i < a; i++) {
                // NV21 stores V before U in each pair. The odd-offset U bytes go right after Y and
                // the even-offset V bytes after the U plane, giving I420 order Y, U, V.
                tmpData[i + nwidth + a] = data[nwidth + i * 2];
                tmpData[i + nwidth] = data[nwidth + i * 2 + 1];
            }

            byte[] newData2 = new byte[desLen * 3 / 2];
            // Copies the centred 180x240 luma window column by column. Chroma is taken once per
            // 2x2 block, only where both source coordinates are odd. For example, i = 1 and j = 1
            // maps source (71, 1) to k = 76800 + 35 = 76835 and m = 0.
            for (i = 0; i < desw; i++) {
                for (j = 0; j < desh; j++) {
                    newData2[j * desw + i] = tmpData[(i + nlinew) + w * (j + nlineh)];

                    if (1 == (nlinew + i) % 2 && 1 == (nlineh + j) % 2) {
                        k = nwidth + (nlinew + i) / 2 + (nlineh + j) / 2 * (w / 2);
                        m = j / 2 * (desw / 2) + i / 2;
                        newData2[m + desLen] = tmpData[k];
                        newData2[m + uStart] = tmpData[k + a];
                    }
                }
            }

            //数据旋转
            byte[] rotateData = new byte[newData2.length];
            // Turns the 180x240 luma a quarter turn clockwise into 240x180. Output row i, column v
            // takes source column i, row 239 - v, because the index is desLen - j*desw + i with j
            // = v + 1.
            int v = 0;
            for (i = 0; i < desw; i++) {
                v = 0;
                for (j = 1; j <= desh; j++) {
                    int offset = j * desw;
                    rotateData[i * desh + v] = newData2[i + desLen - offset];
                    v++;
                }
            }

            // Applies the same clockwise turn to each 90x120 chroma plane, giving 120x90; nHalfY =
            // 10800 is both the U plane size and the offset from U to V.
            int nHalfY = desLen / 4;
            int nHalfH = desh / 2;
            int nHalfW = desw / 2;
            m = 0;
            for (i = 0; i < nHalfW; i++) {
                for (j = 1; j <= nHalfH; j++) {
                    int offset = j * nHalfW;
                    rotateData[desLen + m] = newData2[desLen + i + nHalfY - offset];
                    rotateData[desLen + nHalfY + m] = newData2[desLen + i + nHalfY - offset + nHalfY];
                    m++;
                }
            }

            YuvDraw.yuv420DrawString(rotateData, timeString, 0x02, 0x02, 0x01, desh, desw);
            // The frame is stamped and shown even when not enqueued, and enqueued only after
            // startRecord has opened a handle.
            if (m_bIsRecord)
                RecordCore.RMEnqueueYuv(m_s64Handle, rotateData, rotateData.length);

            // Width and height are passed as 240 and 180, matching the rotated frame rather than
            // the camera's size.
            m_yuvSurface.refresh(rotateData, desh, desw);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);//data是字节数据，将其解析成位图
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The scale factors are set separately for width and height, so any photo becomes
            // exactly 320x240 even if that changes its aspect ratio.
            float scaleWidth = ((float) VIDEO_WIDTH) / w;
            float scaleHeight = ((float) VIDEO_HEIGHT) / h;
            Matrix matrix = new Matrix();//缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            File jpgFile = new File(getLocalPicPath());
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpgFile));
            // Written at JPEG quality 100 to <alarm id>.jpg beside the video file. Failures are
            // only logged.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将图片压缩到流中
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The camera stops its preview after taking a picture, so it is restarted here even when
        // saving failed.
        if (null != camera)
            camera.startPreview();
    }

    @Override//Callback接口要重写的内容
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
        if (null == m_camera) {
            return;
        }
        // The preview is stopped before its size and format change, because the camera does not
        // accept a new preview size while running.
        if (m_bIsPreviewRunning) {
            m_camera.stopPreview();
        }
        Camera.Parameters parameters = m_camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        // onPreviewFrame's arithmetic assumes exactly this 320x240 NV21 buffer.
        parameters.setPreviewSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        m_camera.setParameters(parameters);
        m_camera.setPreviewCallback(this);
        // Display orientation turns only the on-screen preview; callback data stays unrotated,
        // which is why onPreviewFrame rotates itself.
        m_camera.setDisplayOrientation(90);
        try {
            m_camera.setPreviewDisplay(surfaceholder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        m_camera.startPreview();
        m_bIsPreviewRunning = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        try {
            // The camera is opened here rather than in initCamera, because a preview needs a
            // created surface.
            m_camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a camera, recording is shut off and the permissions are requested again.
            m_btnRecord.setClickable(false);
            m_btnRecord.setBackgroundResource(R.drawable.bg_login_on);
            m_ivStart.setClickable(false);
            m_permissionHelper.requestPermissions();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (null != m_camera) {
            // The callback is cleared before stopping and releasing, so no preview frame arrives
            // for a released camera.
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_bIsPreviewRunning = false;
            m_camera.release();
            m_camera = null;
        }
    }

    private void initCamera() {
        // Only the surface callback is registered here; the camera itself is opened in
        // surfaceCreated.
        SurfaceHolder surfaceHolder = m_surfaceView.getHolder(); //获得句柄
        surfaceHolder.addCallback(MaRecorderGoogleActivity.this); //添加回调
        //surfaceView不维护自己的缓冲区，等待屏幕渲染引擎将内容推送到用户面前
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument wrap = (StructDocument) msg.obj;
                    Document document = wrap.getDocument();
                    String[] arrString = wrap.getArrayLabels();
                    // The last label names the reply type; only OneKeyAlarm replies are handled.
                    String lastString = arrString[arrString.length - 1];
                    if ("OneKeyAlarm".equals(lastString)) {
                        changeState(2);
                        if (XmlDevice.parseReqIsSuccess(document, arrString)) {
                            // If a clip was recorded, the reply supplies the upload server address
                            // and alarm number, and the upload of m_strPath reports through
                            // m_onUpLoadListener until success finishes the activity. Without a
                            // clip the activity ends at once.
                            if (m_bIsRecord) {
                                HashMap<String, String> mapElement = XmlDevice.parseThird(document);
                                String domain = XmlDevice.getStrValue(mapElement.get("Ip"));
                                int port = XmlDevice.getS32Value(mapElement.get("Port"));
                                String dbIp = XmlDevice.getStrValue(mapElement.get("DbIp"));
                                int dblPort = XmlDevice.getS32Value(mapElement.get("DbPort"));
                                String alarmNumber = XmlDevice.getStrValue(mapElement.get("AlarmNumber"));
                                UpLoadVideoFile upLoadVideoFile = new UpLoadVideoFile();
                                upLoadVideoFile.setOnUpLoadListener(m_onUpLoadListener);
                                StructNetInfo netInfo = new StructNetInfo();
                                netInfo.setDomain(domain);
                                netInfo.setPort(port);
                                upLoadVideoFile.setNetInfo(netInfo);
                                StructTransAlarmVideo transAlarmVideo = new StructTransAlarmVideo();
                                transAlarmVideo.setAccount(MaApplication.getAccount());
                                transAlarmVideo.setAlarmNumber(alarmNumber);
                                transAlarmVideo.setDbIp(dbIp);
                                transAlarmVideo.setDbPort(dblPort);
                                upLoadVideoFile.SetTransAlarmVideo(transAlarmVideo);
                                upLoadVideoFile.start(m_strPath);
                            } else {
                                m_handlerUi.sendEmptyMessage(CMD_ONE_KEY_ALARM);
                            }
                        } else {
                            // A refused alarm gives back the controls taken when it was sent,
                            // so it can be sent again; recording only with an open camera.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            m_btnUpload.setClickable(true);
                            m_btnLocation.setClickable(true);
                            m_btnRecord.setClickable(null != m_camera);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public String getLocalVideoPath() {
        // The upload directory is created when missing; the file name is m_strAlarmId with a .264
        // extension.
        String path = FileUtil.getUpLoadPath() + "/";
        File tempFile = new File(path);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return path + m_strAlarmId + ".264";
    }

    public String getLocalPicPath() {
        String path = FileUtil.getUpLoadPath() + "/";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path + m_strAlarmId + ".jpg";
    }

    private void locate() {
        // Nothing happens until both the map and the location client exist.
        if (null != m_mapGoogle && null != m_googleApiClient) {
            LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(m_googleApiClient);
            if (null != locationAvailability && locationAvailability.isLocationAvailable()) {
                // A known last fix is used at once. Otherwise the activity subscribes to
                // high-accuracy updates every 2 s (fastest 1 s, at least 50 m apart), and
                // onLocationChanged takes the first one.
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(m_googleApiClient);// set location
                if (null != lastLocation) {
                    m_lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    locateData();
                } else {
                    LogUtil.e("lastLocation = null");
                }
            } else {
                LogUtil.e("locationAvailability = null");
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(2000);    //2 seconds
                locationRequest.setFastestInterval(1000);
                locationRequest.setSmallestDisplacement(50.0f);    //50 meters
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(m_googleApiClient, locationRequest, this);// set listener
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is taken, so later updates never move a point the user tapped or one
        // already found.
        if (null == m_lastLatLng) {
            m_lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            locateData();
        }
    }

    private void locateData() {
        // Callers ensure the map and m_lastLatLng are set. The old marker is cleared, so only the
        // current point is shown, at zoom 16.
        m_mapGoogle.clear();
        m_mapGoogle.addMarker(new MarkerOptions().position(m_lastLatLng));
        m_mapGoogle.animateCamera(CameraUpdateFactory.newLatLngZoom(m_lastLatLng, 16));
        String formatCoordinates = getString(R.string.recorder_coordinates);
        String latitude = round(m_lastLatLng.latitude, 6);
        String longitude = round(m_lastLatLng.longitude, 6);
        m_tvCoordinate.setText(formatCoordinates + latitude + "," + longitude);
        reqLocationData();
    }

    private void reqLocationData() {
        // The request runs on the thread pool; onPostExecute returns to the UI thread to update
        // the address text.
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String result = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Connection and read timeouts are 5 s each. Anything other than HTTP 200, or
                    // any exception, leaves the result null.
                    httpClient.getParams().setParameter("http.connection.timeout", 5000);
                    httpClient.getParams().setParameter("http.socket.timeout", 5000);
                    HttpPost request = new HttpPost(WeatherUtil.createGetLocationUri(m_lastLatLng.latitude, m_lastLatLng.longitude));
                    HttpResponse httpResponse = httpClient.execute(request);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    if (s32Code == HttpStatus.SC_OK) {
                        result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    } else {
                        LogUtil.e("s32Code:" + s32Code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (!TextUtils.isEmpty(s))
                    analysisLocationData(s);
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void analysisLocationData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            String strAddress = "";
            // Scans every result and keeps the last non-empty formatted_address whose geometry
            // location_type is GEOMETRIC_CENTER. If none matches, the previous address in
            // m_strLastLocate stays shown.
            if ("ok".equalsIgnoreCase(status)) {
                JSONArray results = jsonObject.getJSONArray("results");
                for (int ii = 0; ii < results.length(); ii++) {
                    JSONObject jsonObject1 = results.getJSONObject(ii);
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("geometry");
                    String locationType = jsonObject2.getString("location_type");
                    if ("GEOMETRIC_CENTER".equals(locationType)) {
                        strAddress = jsonObject1.getString("formatted_address");
                        if (!TextUtils.isEmpty(strAddress)) {
                            m_strLastLocate = strAddress;
                        }
                    }
                }
                m_tvAddress.setText(getString(R.string.recorder_address) + m_strLastLocate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeState(int state) {
        // State 1 shows and starts the loading animation when the alarm is sent; state 2 stops and
        // hides it when the reply arrives.
        switch (state) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map apply its default marker click behaviour.
        return false;
    }
}
