/*
 * Builds the list of saved cut images for a StickerActivity in the background. A non-cancelable
 * spinner shows first. doInBackground then collects a FileItem, with path and modification time,
 * for each plain file in CUT_DIR and sorts the items by path. onPostExecute hands the list to
 * showPasteItems before dismissing the spinner.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.km.palacephotoframes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class ImageListLoadTask extends
		AsyncTask
{

	ImageListLoadTask(StickerActivity activity)
	{

		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return loadImageList(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showImageList((ArrayList) result);
	}

	@Override
	protected void onPreExecute()
	{
	
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// setCancelable(false) keeps the user from backing out of the spinner while files are
		// listed.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setMessage(this.activity
				.getString(R.string.text_loading_images));
		this.progressDialog.show();
	}

	protected ArrayList loadImageList(String... params)
	{
		ArrayList arraylist = new ArrayList();
		File file = new File(CutPasteConstants.CUT_DIR);
		// A missing directory skips the loop, so an empty list is sorted and still passed to
		// showPasteItems.
		if (file.exists())
		{
			// Subdirectories are skipped below; a null array, when the path is not a listable
			// directory, counts as empty.
			File[] files = file.listFiles();
		

		
			
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i].isFile())
				{
					FileItem item = new FileItem();
					
					item.setLastModified(files[i].lastModified());
					
					item.setPath(files[i].getAbsolutePath());
					
					arraylist.add(item);
				}
			}

		}

		
		// ReverseNameComparator orders by absolute path descending, e.g. ".../b.png" before
		// ".../a.png". lastModified is stored but plays no part in the order.
		Collections.sort(arraylist, new ReverseNameComparator());
		return arraylist;
	}

	protected void showImageList(ArrayList result)
	{
		if (null != result)
		{
			this.activity.showPasteItems(result);

		}

		if (null != progressDialog && this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}

		super.onPostExecute(result);
	}

	final StickerActivity activity;
	ProgressDialog progressDialog;
}
