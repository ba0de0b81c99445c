/*
 * Reads fields at fixed offsets from a start position in a received byte packet, decoding them as
 * little-endian numbers through ByteUtil, and writes byte payloads to files. Each public getter
 * returns its value and also appends a labelled entry to a running text that toString returns, so
 * that text follows the order in which the getters were called. Reads that fall outside the packet
 * return -1 instead of throwing. Instances come only from getInstance, one per packet.
 */
package com.renvenix.telecontroller.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.StringTokenizer;

public class ByteParse {

	
	/**
	 * The packet being parsed, kept by reference.
	 */
	private byte[] bytes = null ; 
	
	/**
	 * Scratch array reassigned on every read. get_bytes returns it, and later reads allocate a new
	 * array rather than overwriting the returned one.
	 */
	private byte[] bytes_ = null ; 
	
	/**
	 * Sentinel that get_short and get_int return when the requested bytes lie outside the packet.
	 */
	private short err_no = -1 ;
	
	
	private String str = "" ;
	
	private int srcPos = 0 ; 
	
		private ByteParse(byte[] bytes ,int srcPos){
		
		
		this.bytes = bytes ;
		this.srcPos = srcPos ;
		str = "" ;
	}
		
	public static ByteParse getInstance(byte[] bytes ,int srcPos ){
		
		return new ByteParse( bytes , srcPos );
	}
	
	
	/**
	 * Reads the total length from absolute offset 0, ignoring srcPos; the other fields are
	 * relative to srcPos.
	 */
	public short get_package_length(){
		
			short packageLength = get_short(0) ;
			
			str = str + "包长:" + packageLength + ",";
		return packageLength ; 
		
	}
	
	public short get_comm(){
		
		short packageLength = get_short(srcPos + 0) ;
		
		str = str + "命令:" + packageLength + ",";
	return packageLength ; 
		
}

		
		
	/**
	 * Header layout relative to srcPos: command short at +0, int at +2, int at +6, and at +10
	 * either an int (get_id2) or a short (get_number, get_newFilelength), depending on which
	 * getter the caller uses.
	 */
	public int get_no(){
		
		int no = get_int(srcPos + 2) ;
		
		str = str + "序号:" + no + ",";
		return no ; 
		
	}
	
	
	public int get_id(){
			
			int no = get_int(srcPos + 6) ;
			
			str = str + "id:" + no + ",";
			return no ; 
			
		}
	
	public int get_id2(){
			
			int no = get_int(srcPos + 10) ;
			
			str = str + "id:" + no + ",";
			return no ; 
			
		}
	
	
	
	public short get_number(){
		
		short number = get_short(srcPos + 10) ;
		
		str = str + "拆包编号:" + number + ",";
	return number ; 
		
		}
	
	public short get_newFilelength(){
		
		short number = get_short(srcPos + 10) ;
		
		str = str + "拆包编号:" + number + ",";
	return number ; 
		
		}
	
	
	/**
	 * Reads a short at srcPos + 14, the same offset where get_bytes starts the payload.
	 */
	public short get_GroupNewFilelength(){
		
		short number = get_short(srcPos + 14) ;
		
		str = str + "拆包编号:" + number + ",";
	return number ; 
		
		}
	
	
	
	
	/**
	 * Copies bytes from the given start up to packageLength (exclusive) and decodes them with the
	 * platform default charset; the srcPos parameter shadows the field. It returns an empty string
	 * when the range is invalid, e.g. packageLength 20 with a start of 30.
	 */
	public String get_message(int packageLength , int srcPos ){
		
		String message = "" ;
		
		
		if( bytes  == null || srcPos < 0 ) {
			
			return message ; 
		}
		if( bytes.length < srcPos ) {
			
			return message ; 
		}
		if( packageLength < srcPos || packageLength > bytes.length ) {
			
			return message ; 
		}
		bytes_ = new byte[packageLength - srcPos] ;
		System.arraycopy(bytes,srcPos ,bytes_, 0, packageLength - srcPos );
		 message = new String( bytes_ ) ; 
 		
		 
		 str = str + "内容:" + message + ",";
		
		return message ;
		
	}
	
	/**
	 * Returns the payload that follows a 14-byte header: for packageLength 100 and srcPos 2 it
	 * copies 84 bytes from offset 16. It returns null if the header is incomplete, the length is
	 * negative or over 1008, or the packet holds fewer bytes than the length claims.
	 */
	public byte[] get_bytes(){
		
		byte[] bs = null ;
		if( this.bytes == null ) return bs ;
		if( this.bytes.length < srcPos + 14 ) return bs ; 
		
		// As a side effect, this also appends the length to the log text.
		int packageLength = get_package_length();
		int length = packageLength - (srcPos + 14);
		
		if( length < 0 ) return bs ;
		if( length > 1008 ) return bs ;
		if( (this.bytes.length - ( srcPos + 14 )) < length ) return bs ;
		bytes_ = new byte[length] ;
		System.arraycopy(bytes,srcPos + 14 ,bytes_, 0, length );
		bs = bytes_ ;
		return bs ; 
		
		
	}
	
	
	/**
	 * Rebuilds the directory path from its '/'-separated tokens, each followed by '/', so "a/b"
	 * becomes "a/b/"; a leading '/' is not kept, and an empty path throws from nextToken. mkdir
	 * creates only the last level. The bytes are written only when the file does not exist yet; an
	 * existing file is left untouched.
	 */
	public void createFile(String filepath,String filename,byte[] bytes) { 
		System.out.println( filepath+",fileName:"+filename+",bytes:"+bytes );
	       if(bytes == null) return ;

	        StringTokenizer st = new StringTokenizer(filepath,"/");
	        String path1 = st.nextToken() + "/" ;
	        String path2 = path1;
	        while(st.hasMoreTokens()){
	            path1 = st.nextToken() + "/";
	            path2 += path1;
	        }
	        
	        File myPath = null;
	        myPath = new File(path2);
	        if(myPath.exists()==false)
	        myPath.mkdir();
	        File logFile = new File(myPath, filename);
	        if (logFile.exists() == false) { 
		System.out.println("this   file   not   exists! "); 


		try { 
		RandomAccessFile rasF = null; 
		rasF = new RandomAccessFile(logFile, "rw"); 
		try { 
			rasF.write(bytes);
		} catch (IOException e) { 
		System.err.println(e.toString()); 
		} finally {
			try { rasF.close(); } catch (IOException e) { System.err.println(e.toString()); }
		}

		} catch (FileNotFoundException fouEx) { 
		System.err.println(fouEx.toString()); 
		} 
		} 
		else { 
		System.out.println("this   file   exists! "); 
		} 
	       
	       
	   } 
	
	
	/**
	 * Uses the same path handling and write-once rule as createFile, but writes each array of the
	 * list, in order, into one file.
	 */
	public void createFileFromList(String filepath,String filename,List<byte[]> bytes) { 
		System.out.println( filepath+",fileName:"+filename+",bytes:"+bytes );
	       if(bytes == null) return ;

	        StringTokenizer st = new StringTokenizer(filepath,"/");
	        String path1 = st.nextToken() + "/" ;
	        String path2 = path1;
	        while(st.hasMoreTokens()){
	            path1 = st.nextToken() + "/";
	            path2 += path1;
	        }
	        
	        File myPath = null;
	        myPath = new File(path2);
	        if(myPath.exists()==false)
	        myPath.mkdir();
	        File logFile = new File(myPath, filename);
	        if (logFile.exists() == false) { 
		System.out.println("this   file   not   exists! "); 


		try { 
		RandomAccessFile rasF = null; 
		rasF = new RandomAccessFile(logFile, "rw"); 
		try { 
			for( int i = 0 ; i < bytes.size() ; i ++ ){
				
				rasF.write(bytes.get(i) );
			}
		} catch (IOException e) { 
		System.err.println(e.toString()); 
		} finally {
			try { rasF.close(); } catch (IOException e) { System.err.println(e.toString()); }
		}

		} catch (FileNotFoundException fouEx) { 
		System.err.println(fouEx.toString()); 
		} 
		} 
		else { 
		System.out.println("this   file   exists! "); 
		} 
	       
	       
	   } 
	
	
	
	/**
	 * The bounds checks guarantee that two bytes exist at srcPos before copying; the value is then
	 * decoded low byte first.
	 */
	private short get_short( int srcPos ){
		
		
		if( srcPos < 0 ) return err_no ; 
		
		if(   bytes  == null  ) return err_no  ;
		
		if( bytes.length < srcPos ) {
			
			return err_no ; 
		}
		if( bytes.length - srcPos < 2 ) return err_no ;
		bytes_ = new byte[2] ;
		System.arraycopy(bytes, srcPos ,bytes_, 0, 2 );
		short Value =   ByteUtil.getShort(bytes_);
		
			return Value ;
	}
	
	/**
	 * Applies the same checks as get_short for four bytes, so an int field read out of range also
	 * yields -1.
	 */
	private int get_int( int srcPos ){
		
		
		if( srcPos < 0 ) return err_no ; 
		
		if(  bytes  == null  ) return err_no  ;
		
		if( bytes.length < srcPos ) {
			
			return err_no ; 
		}
		if( bytes.length - srcPos < 4 ) return err_no ;
		bytes_ = new byte[4] ;
		System.arraycopy(bytes, srcPos ,bytes_, 0, 4 );
		int Value =   ByteUtil.getInt(bytes_);
		return Value  ;
	}
	
	
	
	@Override
	public String toString() {
		
		return str;
	}
}
