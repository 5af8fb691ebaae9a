/*
 * An activity shown as a chooser that reports which photo source the user picked. Camera returns
 * result code 10 and album 12, and cancel closes without setting a result. A caller starts it for
 * a result and branches on the returned code.
 */
package com.norraria.lelailife.ui.customview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norraria.lelailife.R;

public class PhotoGraphDialog extends Activity implements android.view.View.OnClickListener{
    public static final int CAMERA_RESULT_CODE=10;
    public static final int ALBUM_RESULT_CODE=12;
    private Button btnCamera;
    private Button btnAlbum;
    private Button btnCancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_graph);
        init();
    }

    private void init(){
        this.btnCamera = (Button)this.findViewById(R.id.camera_btn);
        this.btnAlbum = (Button)this.findViewById(R.id.album_btn);
        this.btnCancel = (Button)this.findViewById(R.id.ancel_btn);

        this.btnCamera.setOnClickListener(this);
        this.btnAlbum.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.camera_btn:
                this.setResult(CAMERA_RESULT_CODE);
                PhotoGraphDialog.this.finish();
                break;
            case R.id.album_btn:
                this.setResult(ALBUM_RESULT_CODE);
                PhotoGraphDialog.this.finish();
                break;
            // No setResult happens here, so the caller gets Activity.RESULT_CANCELED, the default
            // when none is set.
            case R.id.ancel_btn:
                PhotoGraphDialog.this.finish();
                break;
        }
    }
}
