/*
 * Persists small objects in the app's private files directory with Java serialization. writeIn
 * stores the instance's Serializable under a given name and readOut loads one back, returning null
 * on a missing file or any read failure. readScCall, readSecondCall and readScBalance read
 * second_call_data.obj through readOut, while writeCheapCall writes one UTF string to
 * cheapcall.data. delete removes key.obj and, through deleteDxCall and deleteSecondCall, the
 * cheap-call and second-call files.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.util.Log;

import com.lzx.iteam.bean.SecondCallData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class StorageData {
	private static final String CHEAP_CALL_FILE = "cheapcall.data";
	private static final String TAG = "StorageData";
	/**
	 * Set only by the constructors; the no-argument one leaves it null, so writeIn then serializes
	 * a null reference.
	 */
	private Serializable mSerializeData;
	private FileOutputStream fileOut;
	private ObjectOutputStream objectOut;
	private FileInputStream fileIn;
	private ObjectInputStream objectIn;
	
	
	public StorageData(){
		
	}
	public StorageData(Serializable data){
		this.mSerializeData = data;
	}
	
	public StorageData(String number, String mSid){
		this.mSerializeData = new SerializeData(number, mSid);
	}
	
	public void writeIn(Context context, String fileName){
		try {
			File file = context.getFilesDir();
			File file3 = new File(file.getAbsolutePath()+"/"+fileName);
			if(!file3.exists())
				file3.createNewFile();
			// Mode 0 equals Context.MODE_PRIVATE, so an existing file is truncated and replaced,
			// not appended to.
			fileOut = context.openFileOutput(fileName, 0);
			objectOut = new ObjectOutputStream(fileOut);  
			objectOut.writeObject(mSerializeData);  
			
			objectOut.close();
			fileOut.close();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Returns null when the files directory is null, the file is absent, or deserialization
	 * throws; callers such as readScCall cast the result, so a file holding another type throws
	 * ClassCastException there.
	 */
	public Serializable readOut(Context context, String fileName){
		File file = context.getFilesDir();
		if(file != null){
			File file2 = new File(file.getAbsolutePath()+"/"+fileName);
			if(!file2.exists()){
				return null;
			}
			try {
				fileIn = context.openFileInput(fileName);

				objectIn = new ObjectInputStream(fileIn);
				Serializable sn =  (Serializable) objectIn.readObject();
				objectIn.close();
				fileIn.close();
				return sn;
			} catch (StreamCorruptedException e) {
				Log.e(TAG, "readOut StreamCorruptedException: "+e.toString());
			} catch (FileNotFoundException e) {
				Log.e(TAG, "readOut FileNotFoundException: "+e.toString());
			} catch (IOException e) {
				Log.e(TAG, "readOut IOException: "+e.toString());
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "readOut ClassNotFoundException: "+e.toString());
			}  
		
		}
		
		return null;
	}
	
	public void delete(Context context){
		File file = context.getFilesDir();
		// Only key.obj is removed directly; the other stores are cleared by the two helpers called
		// next.
		File file2 = new File(file.getAbsolutePath()+"/key.obj");
		if(file2.exists())
			file2.delete();
		
		deleteDxCall(context);
		deleteSecondCall(context);
	}
	
	//删除点插电话本地数据
	public void deleteDxCall(Context context){
		File file = context.getFilesDir();
		// Removes two files: cheap_call_data.obj and the CHEAP_CALL_FILE that writeCheapCall
		// writes.
		File file2 = new File(file.getAbsolutePath(), "cheap_call_data.obj");
		if(file2.exists())
			file2.delete();
		File file3 = new File(file.getAbsolutePath(), CHEAP_CALL_FILE);
		if(file3.exists())
			file3.delete();
	}
	
	//删除二次交互本地数据
	public void deleteSecondCall(Context context){
		File file2 = new File(context.getFilesDir(), "second_call_data.obj");
		if(file2.exists())
			file2.delete();
	}
	
	public String readScCall(Context context){
		String number = null;
		// Returns null both when no second-call data is stored and when its bound number is null.
		SecondCallData readObj = (SecondCallData) readOut(context, "second_call_data.obj");
		if(readObj != null)
			number = readObj.getBind_number();
		
		return number;
	}
	
	public SecondCallData readSecondCall(Context context){
		return (SecondCallData) readOut(context, "second_call_data.obj");
	}
	
	public String readScBalance(Context context){
		String balance = null;
		SecondCallData readObj = (SecondCallData) readOut(context, "second_call_data.obj");
		if(readObj != null)
			balance = readObj.getBalance();
		
		return balance;
	}
	
	/**
	 * Stores the number with writeUTF rather than writeObject, so it must be read back with
	 * readUTF, not through readOut; the finally block closes both streams even when writing fails.
	 */
	public void writeCheapCall(Context context,String number) {
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
            File filesDir = context.getFilesDir();
            File file3 = new File(filesDir.getAbsolutePath(), CHEAP_CALL_FILE);
            if (!file3.exists()) {
                file3.createNewFile();
            }
            fileOutputStream = context.openFileOutput(CHEAP_CALL_FILE, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
			// writeUTF limits the encoded string to 65535 bytes and throws UTFDataFormatException
			// beyond that, which the catch logs.
			objectOutputStream.writeUTF(number);
			objectOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
