// Stands in for the iFlytek speech error (the stand-in never fails, so none is made).
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
}
