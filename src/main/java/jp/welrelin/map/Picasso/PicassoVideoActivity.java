/*
 * Plays one local video. onCreate reads the path from the "full_file_name" extra, hands it to a
 * VideoView with a MediaController anchored to it, and starts playback, which loops on completion.
 * The finish button ends the activity with RESULT_OK, and the lifecycle overrides only log.
 */
package jp.welrelin.map.Picasso;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.map.R;

public class PicassoVideoActivity extends AppCompatActivity implements View.OnClickListener{

	public String full_file_name = "";

	ImageButton Button終了 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extras, finish() is requested, but onCreate keeps going and sets up the player
		// with the empty default path.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			full_file_name = extras.getString("full_file_name");
		} else {
			finish();
		}
		Log.d("イベント_PhotoActivity", full_file_name);


		setContentView(R.layout.picasso_video_activity);

		final VideoView video_view = findViewById(R.id.picasso_video_activity_video_view);

		Button終了 = findViewById(R.id.picasso_video_activity_button_finish);
		Button終了.setOnClickListener(this);



		MediaController controller = new MediaController(this);

		video_view.setMediaController(controller);

		controller.setAnchorView(video_view);

		video_view.setVideoPath(full_file_name);

		video_view.start();

		// Seeking back to 0 and starting again on completion makes playback loop until the
		// activity is left.
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				video_view.seekTo(0);
				video_view.start();
			}
		});


	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("イベント_PhotoActivity","onRestart");

	}


	@Override
	protected void onStart() {
		super.onStart();
		Log.d("イベント_PhotoActivity","onStart");

	}


	@Override
	protected void onResume() {
		//Activityが手前に来ているときに呼ばれる
		Log.d("イベント_PhotoActivity","onResume");

		super.onResume();
	}

	@Override
	protected void onPause() {
		//Activityが手前にある状態でPause状態になった時に呼ばれる
		//スリープ時などもこちらが呼ばれる
		Log.d("イベント_PhotoActivity","onPause");

		super.onPause();

	}

	@Override
	protected void onStop() {
		//Activityが見えなくなったときに呼ばれる
		Log.d("イベント_PhotoActivity","onStop");

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("イベント_PhotoActivity","onDestroy");

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// The result Intent carries no extras; RESULT_OK only tells the caller that the player was
		// closed with this button.
		if (v == Button終了) {
			Intent intent = new Intent();
			setResult(RESULT_OK , intent);
			finish();

		}
	}


}
