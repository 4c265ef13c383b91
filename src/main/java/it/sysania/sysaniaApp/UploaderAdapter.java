/*
 * Builds one list row per UploaderItem. When type is "image", a thumbnail row is inflated and
 * filled with the file downsampled by decodeFile. Any other type inflates an audio row whose
 * caption is the file name that GCMConfig extracts from the item's Uri. Every call inflates a new
 * row, stores a MenuItemHolder as the row's tag, and stores the position as the tag of the image
 * or caption view.
 */
package it.sysania.sysaniaApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Adapter for the list of files picked for upload (images or audio).
 */
@SuppressLint("WrongViewCast")
class UploaderAdapter extends ArrayAdapter<UploaderItem> {
	private final String TAG = "UploaderAdapter";
	public int fontColor,fontSize;
	public int itemBack;
	ArrayList<UploaderItem> items;
	String type = "image";
	Typeface itemFont;
	/**
	 * Pixel limit for the longer side of a thumbnail; decodeFile picks a power-of-two sample size
	 * that brings the larger dimension down to at most this value.
	 */
	int IMAGE_MAX_SIZE = 512;
	
	public UploaderAdapter(Context context, ArrayList<UploaderItem> items,String type,Typeface itemFont) {
		super(context, R.id.uploaderItemImage, items);
		this.items = items;
		this.type = type;
		this.itemFont = itemFont;
	}
 
	/**
	 * Holds child views for one row.
	 */
	class MenuItemHolder {
		public ImageView image;
		public TextView delBtn;
		public TextView remove;
		public TextView caption; 
	}
 
	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		if (type.equals("image")) {
			rowView = View.inflate(getContext(), R.layout.uploader_item,null);
			MenuItemHolder viewHolder = new MenuItemHolder();
			
			viewHolder.image = (ImageView) rowView
					.findViewById(R.id.uploaderItemImage);
			try {
				// java.io.File accepts only an absolute file: URI and throws
				// IllegalArgumentException for others, which neither catch here handles.
				File file = new File(items.get(position).getFileURI());
				try {				
					Bitmap image = decodeFile(file);
					viewHolder.image.setImageBitmap(image);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
				
			viewHolder.delBtn = (TextView) rowView
					.findViewById(R.id.delBtn);	
			
			rowView.setTag(viewHolder);
			
			viewHolder.image.setTag(position);
		} else {
			rowView = View.inflate(getContext(), R.layout.uploader_item_audio,null);
			MenuItemHolder viewHolder = new MenuItemHolder();
			
			viewHolder.caption = (TextView) rowView
					.findViewById(R.id.uploaderItemCaption);
			// This branch uses the Android Uri's string, while the image branch converts it to a
			// java.net.URI.
			viewHolder.caption.setText(GCMConfig.getFileNameFromRealPath(items.get(position).getFileUri().toString()));
			
			rowView.setTag(viewHolder);
			
			viewHolder.caption.setTag(position);
		}
		
        return rowView;
	}
	
	//decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f) throws IOException {

        //Decode image size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes only the dimensions into opts, so no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(f);
        BitmapFactory.decodeStream(fis, null, opts);
        fis.close();
        int scale = 1;
        if (opts.outHeight > IMAGE_MAX_SIZE || opts.outWidth > IMAGE_MAX_SIZE) {
            // This gives the smallest power of two that brings the larger side to 512 or less: for
            // 2000x1500, 512/2000 = 0.256, log base 0.5 of that is about 1.97, the ceiling is 2
            // and the scale is 4, giving 500x375; for 600 pixels the scale is 2, giving 300.
            scale = (int) Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is reopened because the bounds pass has already consumed the first one.
        fis = new FileInputStream(f);
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o2);
        fis.close();

        return bitmap;
    }

}
