/*
 * Holds an int id and an Android Uri and returns the Uri either as given or converted to
 * java.net.URI.
 */
package it.sysania.sysaniaApp;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

class UploaderItem {
	private int id = 0;
	private Uri file = null;

	public UploaderItem() {
		 
	}

	public UploaderItem(int id,Uri file) {
		this.id = id;
		this.file = file;
	}
	
	public Uri getFileUri() {
		return file; 
	}
	
	public URI getFileURI() throws URISyntaxException {
		// Throws URISyntaxException when the Uri's string form is not valid for java.net.URI.
		return new URI(file.toString());
	}

}
