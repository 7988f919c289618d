package cn.velvevik.main;

import android.speech.tts.TextToSpeech;

/** Drops the speech engine and turns speech off when it fails to start. */
final class TtsInitListener implements TextToSpeech.OnInitListener {
    final MyDict dict;

    TtsInitListener(MyDict dict) {
        this.dict = dict;
    }

    public final void onInit(int status) {
        if(status != TextToSpeech.SUCCESS) {
            MyDict.clearSpeech(this.dict);
            MyDict.disableSpeech(this.dict);
        }
    }
}
