/*
 * Plays a video named in the launching intent, either by a URI extra or by a file path string,
 * with standard media controls and endless looping. A finish button closes the activity with
 * RESULT_OK. The lifecycle overrides only log each callback and defer to the superclass.
 */
package jp.welrelin.map.メイン;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.map.R;

public class VideoShowActivity extends AppCompatActivity implements View.OnClickListener {
    public String full_file_name = null;
    public Uri video_file_uri = null;

    ImageButton Button終了 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A URI takes precedence over full_file_name when both are given. If neither is given, no
        // video source is set.
        video_file_uri = getIntent().getParcelableExtra("video_file_uri");

        //インテントからファイルパスを取り出す。
        Bundle intent_bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the path lookup is guarded
        // and full_file_name then stays null.
        if (intent_bundle != null) full_file_name = intent_bundle.getString("full_file_name");

        setContentView(R.layout.video_show_activity);

        VideoView videoView = findViewById(R.id.video_show_activity_video_view);
        // Button終了 is kept in a field so onClick can recognise the clicked view by identity.
        Button終了 = findViewById(R.id.video_show_activity_button_finish);
        Button終了.setOnClickListener(this);

        // The controller is both attached to the view and anchored to it, so its playback bar is
        // positioned over the video.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);

        if (video_file_uri != null) videoView.setVideoURI(video_file_uri);
        else if(full_file_name != null) videoView.setVideoPath(full_file_name);

        // VideoView begins playback once the source is prepared, so start can follow setting the
        // source directly.
        videoView.start();

        // videoView is a local that is never reassigned, which lets the anonymous listener capture
        // it.
        videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener(){
            //再生が終わったら先頭から再生し直す
            @Override
            public void onCompletion(MediaPlayer mp){
                // Seeking to 0 and starting again loops the video until the activity ends.
                videoView.seekTo(0);
                videoView.start();
            }
        });

    }

    @Override
    protected void onRestart(){
        super.onRestart();
        Log.d("イベント_PhotoActivity", "onRestart");
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.d("イベント_PhotoActivity", "onStart");
    }

    @Override
    protected void onResume(){
        Log.d("イベント_PhotoActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause(){
        Log.d("イベント_PhotoActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop(){
        Log.d("イベント_PhotoActivity", "onStop");
        super.onStop();

    }

    @Override
    protected void onDestroy(){
        Log.d("イベント_PhotoActivity", "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The result carries an empty intent. Only this button sets RESULT_OK; leaving by back
        // navigation keeps the activity's default result, RESULT_CANCELED.
        if(v == Button終了) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
