/*
 * Plays short sounds through a SoundPool, caching one sample id per caller-supplied key. setSource
 * loads a sound the first time its key is seen, and the load-complete callback plays it at once.
 * Later calls with the same key replay the cached sample. The playback volume is set in init from
 * the music stream's current-to-max ratio.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lzx.iteam.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Mp3Player {
	
	Context context;
	public Mp3Player(Context context) {
		super();
		this.context = context;
		init();
	}
	SoundPool sp;
	float volume;
	
	/**
	 * Releases any earlier pool and clears the keys, so each call starts fresh. Up to 10 streams
	 * can play at once. Example: a music volume of 6 out of 15 gives 0.4 on both channels.
	 */
	public void init(){
		if(maps!=null){
			maps.clear();
		}
		if(sp!=null){
			sp.release();
			sp = null;
		}
		
		if(sp == null){
			sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					soundPool.play(sampleId, volume, volume, 1, 0, 1.0f);
				}
			});
		}
		AudioManager  mgr=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         volume=streamVolumeCurrent/streamVolumeMax;
        
        maps = new HashMap<String, Integer>();
	}
	
	public void clearMap(){
		if(maps!=null)
			maps.clear();
	}
	
	/**
	 * A non-empty path takes priority over afd. The key maps to the id that load returns before
	 * the sample is ready; playback then happens in onLoadComplete.
	 */
	public void setSource(String previous,AssetFileDescriptor afd,String path){
		
		if(!maps.containsKey(previous)){
			if(!StringUtil.isEmpty(path)){
				maps.put(previous, sp.load(path, 1));
			}else{
				maps.put(previous, sp.load(afd, 1));
			}
		}else{
			System.out.println("reuse not load");
			this.play(previous);
		}
	}
	AssetFileDescriptor current;
	HashMap<String,Integer> maps;
	public void play(String current){
		sp.play(maps.get(current), volume, volume, 1, 0, 1.0f);
	}
	
	
	/**
	 * Unloads each cached sample, trying once more if unload reports failure, then empties the
	 * map. The pool itself is not released.
	 */
	public void destory(){
		 Set<Map.Entry<String, Integer>> entry = maps.entrySet();  
		 if(sp!=null){
			 
			 Iterator<Map.Entry<String, Integer>> iterator = entry.iterator();  
			 while (iterator.hasNext()) {  
		            Map.Entry<String, Integer> i = iterator.next();
		            if(sp.unload(i.getValue())){  
		            	System.out.println("unload");  
		            }else{  
		            	System.out.println(" not unload");  
		            	while(true){  
		            		if(sp.unload(i.getValue())){  
		            			System.out.println("t unload");  
		            			break;  
		            		}else{  
		            		System.out.println(" t not unload");  
		            		break;
		            		}  
		            	}  
		            	
		            } 
			 }
		}
		 maps.clear();
	}
}
