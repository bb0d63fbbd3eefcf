/*
 * Keeps a bounded undo/redo history of bitmaps held in the loader's memory cache under
 * time-stamped paths. saveState pushes onto the undo list and empties the redo list. undo and redo
 * move paths between the two lists and return the bitmap at the new top of undo.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.km.palacephotoframes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditHistory {
	private List<File> redoFiles=new ArrayList<File>();
	private List<File> undoFiles=new ArrayList<File>();
	private Context context;
	ImageLoader imageLoader;
	public EditHistory(Context context) {
		imageLoader=new ImageLoader(context);
		this.context=context;
	}
	
	/**
	 * The bottom entry is never moved to redo; with one entry left, undo returns it again. At
	 * least one state must have been saved first, since the first entry is read.
	 */
	public Bitmap undo(){
		Bitmap bitmap=null;
		if(undoFiles.size()>1){
		redoFiles.add(undoFiles.get(undoFiles.size()-1));
		undoFiles.remove(undoFiles.size()-1);
			bitmap=imageLoader.getBitmap(undoFiles.get(undoFiles.size()-1).getPath());
		
		}
		else{
			bitmap=imageLoader.getBitmap(undoFiles.get(0).getPath());
		}
		return bitmap;
		
	}
	
	public void deleteAll(Context context){
		for(int i=0;i<redoFiles.size();i++){
			redoFiles.get(i).delete();
		}
		for(int i=0;i<undoFiles.size();i++){
			undoFiles.get(i).delete();
		}
		imageLoader.clearMemoryCache();
	}
	
	public void saveState(Bitmap bitmap){
		String path=Environment.getExternalStorageDirectory().toString()+File.separatorChar+System.currentTimeMillis()+context.getString(R.string.text_png_extension);
		redoFiles.clear();
		
		// Drops the oldest entry once more than three are held, so at most four states remain
		// after the add; any new save discards all redo states.
		if(undoFiles.size()>3){
			imageLoader.removeBitmap(undoFiles.get(0).getPath());
			undoFiles.remove(0);
		}
		imageLoader.putBitmap(path, bitmap);
		undoFiles.add(new File(path));
		
	}
	
	/**
	 * With nothing to redo it returns the current top of undo, which again needs at least one
	 * saved state.
	 */
	public Bitmap redo(){
		Bitmap bitmap=null;
		if(redoFiles.size()>0){
		undoFiles.add(redoFiles.get(redoFiles.size()-1));
		redoFiles.remove(redoFiles.size()-1);
		bitmap=imageLoader.getBitmap(undoFiles.get(undoFiles.size()-1).getPath());
		}
		else{
			bitmap=imageLoader.getBitmap(undoFiles.get(undoFiles.size()-1).getPath());
		}
		return bitmap;
	}
	

	
	public boolean canRedo(){
		boolean flag=false;
		if(redoFiles.size()>0){
			flag=true;
		}
		return flag;
	}
	/**
	 * True even with a single entry, although undo then returns that same state.
	 */
	public boolean canUndo(){
		boolean flag=false;
		if(undoFiles.size()>0){
			flag=true;
		}
		return flag;
	}
}
