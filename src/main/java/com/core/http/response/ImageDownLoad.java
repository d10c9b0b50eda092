package com.core.http.response;

import android.content.Context;
import android.graphics.Bitmap;

import com.core.http.HttpEnum;
import com.core.http.response.comm.ImageHttpResponseCallBack;

import java.io.FileOutputStream;

public class ImageDownLoad implements ImageHttpResponseCallBack {
	private String localImagePath;
	private Context context;
	private ImageDownLoadListener imageDownLoadListener;
	public static ImageDownLoad getInstance(Context context,String localImagePath,ImageDownLoadListener imageDownLoadListener){
		return new ImageDownLoad(context,localImagePath,imageDownLoadListener);
	}
	private ImageDownLoad(Context context,String localImagePath,ImageDownLoadListener imageDownLoadListener) {
		this.context = context;
		this.localImagePath = localImagePath;
		this.imageDownLoadListener = imageDownLoadListener;
	}
	@Override
	public void onErrorResponse(int status, String responseString,
			Throwable error) {
		if(imageDownLoadListener != null){
			imageDownLoadListener.onFail(error);
		}
		
	}

	@Override
	public void onResponse(Bitmap image) {
		
		if(image != null){
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(localImagePath);
			} catch (Exception e) {
				onErrorResponse(HttpEnum.HttpStatus.REQUEST_ERROE.getValue(), e.getMessage(), e);
				return;
			}
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				if(imageDownLoadListener != null){
					imageDownLoadListener.onSuccess();
				}
			} catch (Exception e) {
				try {
					out.close();
				} catch (Exception closeError) {
				}
				onErrorResponse(HttpEnum.HttpStatus.REQUEST_ERROE.getValue(), e.getMessage(), e);
			}
			
			
		} else {
			onErrorResponse(HttpEnum.HttpStatus.REQUEST_ERROE.getValue(), "image can not be decoded", null);
		}
		
		
	}
	public static abstract class ImageDownLoadListener{
		private int count = 0;
		public abstract void onSuccess();
		public abstract void onFail(Throwable error);
		public void count(){
			this.count++;
		}
		public int getCount(){
			return count;
		}
	}

}
