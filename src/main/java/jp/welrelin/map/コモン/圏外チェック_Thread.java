/*
 * Runs a background loop that checks the network with MainActivity_関数.インターネット接続確認 every ten
 * seconds until stopped. It speaks "接続あり" or "接続なし" through the TextToSpeech passed in, or "エラー"
 * if the check throws.
 */
package jp.welrelin.map.コモン;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

import jp.welrelin.map.メイン.MainActivity;
import jp.welrelin.map.メイン.MainActivity_関数;

public class 圏外チェック_Thread extends Thread {


       // スレッドを停止させるためのフラグ
        public volatile boolean running = true;


        MainActivity mainActivity = null;


        private TextToSpeech tts;

        /**
         * Only keeps the activity and the engine it is given; it neither creates nor shuts either
         * of them down.
         */
        public 圏外チェック_Thread(MainActivity activity, TextToSpeech coolSound) {
            mainActivity = activity;
            tts = coolSound;

        }



        @Override
        public void run() {
            // When running turns false, the loop ends only after the current ten-second sleep
            // finishes, so stopping can take up to that long. An interrupt during the sleep is
            // printed and the loop goes on.
            while (running) {

                HashMap<String, String> myHashAlarm = new HashMap<>();
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "10.0");

                try {

                    if (MainActivity_関数.インターネット接続確認(mainActivity)) {
                        tts.speak("接続あり", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                    } else {
                        tts.speak("接続なし", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    tts.speak("エラー", TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }



                try {
                    sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // フラグをFalseにして，スレッド終了させる
        public void stopRunning() {
            this.running = false;
        }

}
