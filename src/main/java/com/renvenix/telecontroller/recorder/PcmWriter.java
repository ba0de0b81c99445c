package com.renvenix.telecontroller.recorder;

import android.os.Environment;

import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.Action;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Sends queued MP3 packets to WebService in arrival order while recording, sleeping 5 ms when
 * empty.
 */
public class PcmWriter implements Runnable {

	private volatile boolean isRecording ;
	private final Object mutex = new Object();
	OutputStream outputStream;
	DataOutputStream dataOutputStreamInstance;	
	private rawData rawData;
	private File pcmFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pcm_writer_1.pcm");
	static final int MAX_RECORD = 500;
	private List<byte[]> list ;
	class rawData{
		short pcm[] = new short[800];
		int size;
	}
	
	public PcmWriter() {
		list = Collections.synchronizedList(new LinkedList<byte[]>());
	}
	
	public void setOutputStream(OutputStream outputStream){
		this.outputStream = outputStream;
	}
	
	
	
	
	public void run() {
		// Once recording turns false the loop exits, leaving unsent packets in the list.
		while (this.isRecording()) {
			if (list.size()>0) {
				byte[] remove = list.remove(0);
				System.out.println("map3数据包长度："+remove.length);
				if (WebService.instance!=null) {
			        WebService.instance.sendInfo(Action.send_audio,remove);
				}
		

			}else {
				try {
					Thread.sleep(5);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		stop();
	}
	
	public void putData(byte[] buf,int size)
	{
		// Past 500 queued packets, the whole backlog is dropped before the new one is added. The
		// size argument is unused.
		if (list.size()>MAX_RECORD) {
			// The synchronized list locks on itself, so this matches its own locking.
			synchronized (list) {
				list.clear();
			}
		}
		list.add(buf);
	}
	
	public void stop(){
	}
	
	public void setRecording(boolean isrecording){
		synchronized (mutex) {
			this.isRecording = isrecording;
			if(this.isRecording){
				mutex.notify();
			}			
		}
	}

	public boolean isRecording(){
		synchronized (mutex) {
			return this.isRecording;
		}		
	}
}
