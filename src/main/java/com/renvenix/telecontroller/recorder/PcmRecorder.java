package com.renvenix.telecontroller.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.comm.L;
import com.renvenix.telecontroller.views.MainActivity;
import com.ralranor.MP3Encoder;

/**
 * Records mono 16-bit PCM at 22050 Hz and encodes each read to MP3. Frames are queued to
 * PcmWriter, or, while MainActivity.isServiceCan is false, held in myTempBuffer for a later send.
 */
public class  PcmRecorder implements  Runnable{
	public static int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	public static final int sampleRate = 22050;
	public static int bufferSize = AudioRecord.getMinBufferSize(sampleRate,CHANNEL,ENCODING);
	private volatile boolean isRecording  = false;
	private final Object mutex = new Object();
	private MP3Encoder mp3Encode;
	PcmWriter pcmWriter;
	private int count;
	public int myTempBufferSize;
	private byte[] mp3Datas;
	public byte[] myTempBuffer;
	private int tsize  = 1024*1024;
	/**
	 * Audio room per packet is the packet size minus 13, e.g. 10240 gives 10227. Five of those
	 * bytes are the prefix built in setRecording.
	 */
	public int serverBufferSize = 1024*10-8-5;
	public PcmRecorder(PcmWriter pcm) {
		myTempBuffer = new byte[tsize];
		mp3Encode = new MP3Encoder();
		this.pcmWriter = pcm;
		mp3Encode.init(1,sampleRate,32,3,2);
	}
	public void setBufferSize(int size){
		serverBufferSize = size - 8 - 5;
	}
	public void run() {
		android.os.Process.setThreadPriority (android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, ENCODING);
		if(bufferSize <=0)
		{
			L.e("设备初始化失败");
			return;
		}
		// The length is in shorts while getMinBufferSize counts bytes, so this holds twice the
		// minimum.
		short[] buffer = new short[bufferSize];
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,PcmRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,ENCODING,bufferSize);
		pcmWriter.setRecording(true);
		new Thread(pcmWriter).start();
		// Runs for the thread's life, polling every 100 ms for isRecording to turn true.
		while (true) {	
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while(isRecording){
				// Rebuilds the recorder every 20 ms until it initializes or recording is turned
				// off.
				while (isRecording && audioRecord.getState() != AudioRecord.STATE_INITIALIZED ) {
					audioRecord.release();
					audioRecord  = new AudioRecord(MediaRecorder.AudioSource.MIC,PcmRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,ENCODING,bufferSize);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				   System.out.println("Thread.yield();");
				}
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.startRecording();
				}
				// A read error releases the recorder and returns, ending this thread; recording
				// resumes only from a new thread.
				final int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
				if(bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION){
					L.e("read() returned AudioRecord.ERROR_INVALID_OPERATION");
					audioRecord.stop();
					audioRecord.release();
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,PcmRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,ENCODING,bufferSize);
					return;
				}
				else if(bufferReadResult == AudioRecord.ERROR_BAD_VALUE)
				{
					L.e("read() returned AudioRecord.ERROR_BAD_VALUE");
					audioRecord.stop();
					audioRecord.release();
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,PcmRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,ENCODING,bufferSize);
					return;
				}
				else if(bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION)
				{
					L.e("read() returned AudioRecord.ERROR_INVALID_OPERATION");
					audioRecord.stop();
					audioRecord.release();
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,PcmRecorder.sampleRate, AudioFormat.CHANNEL_IN_MONO,ENCODING,bufferSize);
					return;
				}
				mp3Datas = mp3Encode.encode(buffer, bufferReadResult);
				System.out.println("编码完成：" + mp3Datas.length);
				if(mp3Datas.length > 0) {
					if (!MainActivity.isServiceCan) {
						// The buffer caps at 1 MB; a frame that would not fit stops recording and
						// keeps what is stored.
						if (myTempBufferSize+mp3Datas.length <	myTempBuffer.length	&& myTempBufferSize >=0) {
							System.arraycopy(mp3Datas, 0, myTempBuffer, this.myTempBufferSize, mp3Datas.length);	
							myTempBufferSize = mp3Datas.length+myTempBufferSize;
							L.v("----------->myTempBufferSize:"+myTempBufferSize);
						}else {
							isRecording = false;
						}		
					}else {
						pcmWriter.putData(mp3Datas, 0);	
					}
				}
				count++;
				// Forces a collection every 50 reads.
				if(count %50 ==0){
					System.gc();
					count = 0;
				}
			}
			// A released recorder reports uninitialized, so the retry loop above builds a fresh
			// one on the next start.
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.stop();
				audioRecord.release();
			}	
		}
		
	}
    public void stop(){
    	setRecording(false);
    	

    }
	/**
	 * Tags every packet of one send; as a byte it wraps from 127 to -128.
	 */
	byte index  = 0;
    /**
     * When a stop comes with isServerBack and over 2000 bytes are held, the buffer is sent in
     * packets. Each packet has a 5-byte prefix with index in byte 4, followed by action 5018.
     */
    public void setRecording(boolean isrecording, boolean isServerBack) {
		if (!isrecording && isServerBack) {
			L.v("----------->myTempBufferSize:"+myTempBufferSize);
			if (CommData.isTalkOrService && WebService.instance!=null && myTempBufferSize>2000) {
				byte[] data = new byte[myTempBufferSize+5];
				
				if (myTempBufferSize <= serverBufferSize) {
					L.v("发送完整语音流"+",myTempBufferSize:"+myTempBufferSize);
					data[4] = index;
					if (data.length>=myTempBufferSize && myTempBufferSize <= myTempBuffer.length) {
						System.arraycopy(myTempBuffer, 0, data, 5, myTempBufferSize);
					}
					if (WebService.instance!=null) {
						WebService.instance.sendInfo(Action.send_audio, data);
						WebService.instance.sendInfo(Action.talk_stop, null);
					}
					
				}else {
					L.v("发送分包语音流"+",myTempBufferSize:"+myTempBufferSize);
					boolean isFor = true;
					int forSize =  0;

					// Example with 25000 held and 10227 per packet: 10227, 10227, then 4546, then
					// 5018 once the size goes negative. A size landing exactly on 0 takes one
					// empty pass first.
					while (isFor) {
						
						byte[] data2 = new byte[serverBufferSize+5];
						if (myTempBufferSize > serverBufferSize) {
							L.v("发送语音包："+data2.length);
							data2[4] = index;
							System.arraycopy(myTempBuffer, forSize, data2, 5, serverBufferSize);
							if (WebService.instance!=null) {
								WebService.instance.sendInfo(Action.send_audio, data2);
							}
					
							forSize += serverBufferSize;
						}else if (myTempBufferSize>0 && myTempBufferSize  <= serverBufferSize) {
							data2 = new byte[myTempBufferSize+5];
							data2[4] = index;
							L.v("发送语音包："+data2.length);
							System.arraycopy(myTempBuffer, forSize, data2, 5, myTempBufferSize);
							WebService.instance.sendInfo(Action.send_audio, data2);
							
						}else if (myTempBufferSize<0) {
							L.v("语音发送完毕");
							isFor = false;
							if (WebService.instance!=null) {
								WebService.instance.sendInfo(Action.talk_stop, null);
							}
						}
						
						myTempBufferSize = myTempBufferSize- serverBufferSize ;						
						

					}
				}
			}			   	
	    }
		// The buffer is cleared on every call, whether or not anything was sent.
		myTempBufferSize = 0;
		synchronized (mutex) {
			isRecording = isrecording;
			if(isRecording){
				mutex.notify();
			}			
		}
		index ++;
	}
    
    /**
     * Sends at most serverBufferSize bytes with no prefix; anything beyond is discarded.
     */
    public void setRecording(boolean isrecording) {
		if (!isrecording && CommData.isTalkOrService && WebService.instance!=null) {
			
			if (myTempBufferSize>0) {
				L.v("发送完整语音流,myTempBufferSize:"+myTempBufferSize);
				if (myTempBufferSize>this.serverBufferSize) {
					myTempBufferSize = this.serverBufferSize;
				} 
				byte[] data = new byte[myTempBufferSize];
				System.arraycopy(myTempBuffer, 0, data, 0, myTempBufferSize);
				WebService.instance.sendInfo(Action.send_audio, data);
			}
		}
		myTempBufferSize = 0;
		synchronized (mutex) {
			isRecording = isrecording;
			if(isRecording){
				mutex.notify();
			}			
		}
		
	}
    
    public boolean isRecording(){
		synchronized (mutex) {
			return isRecording;
		}
	}

}
