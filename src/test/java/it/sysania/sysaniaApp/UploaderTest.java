/*
 * Drives the uploader panel and the comment/share window through the activity's core object. Each
 * uploader test opens the panel for one media kind, answers the camera or picker with a result,
 * then checks the grid, the JavaScript call that hands the file list to the page, removal by long
 * press, and clean-up on close. Picker answers come from picked(), which adds a media-store entry
 * and writes PHOTO into its file, so copies can be compared byte for byte. The window test checks
 * captions, theme colour, quote escaping, and that blank or cancelled messages load nothing.
 */
package it.sysania.sysaniaApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The uploader: the phone's camera and media pickers answered with Robolectric's results. */
public class UploaderTest extends AppTest {

	/**
	 * The same bytes stand for camera shots and picked media alike; every copy is compared against
	 * them.
	 */
	static final byte[] PHOTO = "photo bytes".getBytes();

	Uploader uploader() {
		return activity.uploader;
	}

	/**
	 * Buttons are found by view tag inside the uploader, so these strings must match the tags the
	 * uploader gives them.
	 */
	void tap(String tag) {
		uploader().findViewWithTag(tag).performClick();
	}

	/**
	 * Each call takes the next activity started for a result, so calls must follow the order of
	 * the taps.
	 */
	IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Set by picked() to the file behind the latest media-store entry; tests read its name after a
	 * pick.
	 */
	File pickedFile;

	/** The picker's answer: a new entry of the media store, whose file holds the picked bytes. */
	Intent picked(Uri store, String name) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		Uri entry = activity.getContentResolver().insert(store, values);
		try (Cursor row = activity.getContentResolver().query(entry, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			row.moveToFirst();
			pickedFile = new File(row.getString(0));
		}
		pickedFile.getParentFile().mkdirs();
		Files.write(pickedFile.toPath(), PHOTO);
		return new Intent().setData(entry);
	}

	/**
	 * Number of items in the grid's adapter, one per file held by the uploader.
	 */
	int gridCount() {
		return uploader().icons.getAdapter().getCount();
	}

	@Test
	public void imagesFromTheCameraAndAlbumsAreUploaded() throws Exception {
		start();
		GCMConfig.onAir = true;
		core.showUploader("image", true);

		assertEquals(View.VISIBLE, uploader().getVisibility());
		assertEquals("javascript:core.isUploaderActive=true;", lastUrl());
		assertTrue(uploader().photo.getParent() == uploader().controls);
		// A slide-out requested while the uploader is open must leave the content collapsed.
		core.slideOut();
		assertFalse("nothing slides while the uploader is open", activity.content.expanded);

		tap("takePhoto");
		IntentForResult camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write into the uploader's folder; getPathForFiles ends with a
		// slash, so the shot's parent plus "/" must equal it.
		assertEquals(uploader().getPathForFiles(), new File(shot.getPath()).getParent() + "/");
		// Writing the file before returning RESULT_OK plays the camera's part.
		Files.write(new File(shot.getPath()).toPath(), PHOTO);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, gridCount());
		assertEquals(View.VISIBLE, uploader().header.findViewById(123456).getVisibility());

		tap("takePhoto");
		// A cancelled capture adds nothing, so one file remains.
		shadowOf(activity).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, uploader().files.size());

		tap("viewAlbums");
		IntentForResult albums = started();
		assertEquals(11, albums.requestCode);
		shadowOf(activity).receiveResult(albums.intent, Activity.RESULT_OK,
				picked(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "picked.jpg"));
		assertEquals(2, gridCount());
		// A picked image is copied; the second file is that copy, and its bytes equal PHOTO.
		Uri copy = uploader().files.get(1);
		assertArrayEquals(PHOTO, Files.readAllBytes(new File(copy.getPath()).toPath()));

		tap("uploadContent");
		// The file URIs are joined by commas in the order they were added, shot first and then
		// copy, followed by the media kind.
		String upload = "javascript:phonegap.uploader._uploadFiles('" + shot + "," + copy + "', 'image');";
		assertEquals(upload, lastUrl());
		tap("uploadContent");
		// Pressing upload again sends the same call rather than emptying the list.
		assertEquals("a second press sends the same files", upload, lastUrl());

		// A long press on position 0, the camera shot, asks for confirmation; accepting it leaves
		// only the copy.
		uploader().icons.getOnItemLongClickListener().onItemLongClick(uploader().icons, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, gridCount());
		assertEquals(Arrays.asList(copy), uploader().files);

		tap("closeUploader");
		// Closing deletes the copied file, hides the panel, tells the page the uploader is
		// inactive and clears GCMConfig.isUploader.
		assertFalse(new File(copy.getPath()).exists());
		assertEquals(View.INVISIBLE, uploader().getVisibility());
		assertEquals("javascript:core.isUploaderActive=false;", lastUrl());
		assertFalse(GCMConfig.isUploader);
	}

	@Test
	public void audioAndVideoAreCopiedUnderTheirNamesAndUploaded() throws Exception {
		start();
		core.showUploader("audio", false);
		tap("takeAudio");
		IntentForResult audio = started();
		// The audio picker is opened with the audio store's URI as its data.
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio.intent.getData());
		shadowOf(activity).receiveResult(audio.intent, Activity.RESULT_OK,
				picked(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3"));

		// Picked audio is copied under the picked file's own name, so its path is the uploader
		// folder plus that name.
		String song = uploader().getPathForFiles() + pickedFile.getName();
		assertArrayEquals(PHOTO, Files.readAllBytes(new File(song).toPath()));
		View row = uploader().icons.getAdapter().getView(0, null, uploader().icons);
		assertEquals(pickedFile.getName(), ((TextView) row.findViewById(R.id.uploaderItemCaption)).getText().toString());
		tap("uploadContent");
		assertEquals("javascript:phonegap.uploader._uploadFiles('" + song + "', 'audio');", lastUrl());
		// Hiding between kinds means the video grid starts empty; the count of 1 below shows the
		// song was not carried over.
		core.hideUploader();

		core.showUploader("video", false);
		tap("takeVideo");
		Intent videoPicker = started().intent;
		assertEquals("video/*", videoPicker.getType());
		// The video picker accepts exactly these four types, in this order.
		assertEquals(Arrays.asList("video/x-flv", "video/mp4", "video/3gpp", "video/quicktime"),
				Arrays.asList(videoPicker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
		shadowOf(activity).receiveResult(videoPicker, Activity.RESULT_OK,
				picked(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4"));
		String clip = uploader().getPathForFiles() + pickedFile.getName();
		assertTrue(new File(clip).exists());
		assertEquals(1, gridCount());
		tap("uploadContent");
		assertEquals("javascript:phonegap.uploader._uploadFiles('" + clip + "', 'video');", lastUrl());
		core.hideUploader();

		// Opened through showDialog, the camera output goes to the heseatmp folder under the
		// public Pictures directory.
		uploader().showDialog("image", false);
		tap("takePhoto");
		Uri shot = started().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "heseatmp"),
				new File(shot.getPath()).getParentFile());
	}

	@Test
	public void theCommentWindowPostsAndShares() {
		start();
		// One window serves both modes: type 1 shows Comment and calls postComment, type 2 shows
		// Share and calls shareContent, each with the given id as the second argument.
		ModalWindow window = activity.share;
		TextView message = (TextView) window.findViewById(R.id.modalWindowMessage);
		View post = window.findViewById(R.id.modalWindowAction);

		core.showModalWindow(1, "42");
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals("Comment", ((TextView) window.findViewById(R.id.modalWindowCaption)).getText().toString());
		assertEquals("Post", ((TextView) post).getText().toString());
		int loaded = urls().size();
		// A blank message loads no URL and the window stays open.
		message.setText("   ");
		post.performClick();
		assertEquals(loaded, urls().size());
		assertEquals(View.VISIBLE, window.getVisibility());

		message.setText("Nice 'run'");
		post.performClick();
		// Single quotes are escaped with a backslash so the text fits a JavaScript string literal;
		// after posting the window hides and the text clears.
		assertEquals("javascript:Wall.events.postComment('Nice \\'run\\'', '42');", lastUrl());
		assertEquals(View.INVISIBLE, window.getVisibility());
		assertEquals("", message.getText().toString());

		// The orange theme paints the window header with orangeDashboardItemHover.
		core.setTheme("orange");
		core.showModalWindow(2, "7");
		assertEquals("Share", ((TextView) window.findViewById(R.id.modalWindowCaption)).getText().toString());
		assertEquals(activity.getResources().getColor(R.color.orangeDashboardItemHover),
				((android.graphics.drawable.ColorDrawable) window.findViewById(R.id.modalWindowHeader).getBackground()).getColor());
		message.setText("Come along");
		post.performClick();
		assertEquals("javascript:Wall.events.shareContent('Come along', '7');", lastUrl());

		core.showModalWindow(2, "7");
		message.setText("never mind");
		loaded = urls().size();
		// Cancel hides the window without loading any URL.
		window.findViewById(R.id.modalWindowCancel).performClick();
		assertEquals(View.INVISIBLE, window.getVisibility());
		assertEquals(loaded, urls().size());

		// slide toggles the window's screen overlay: the first call shows it, the second hides it.
		window.slide();
		assertEquals(View.VISIBLE, window.findViewById(R.id.modalWindowScreen).getVisibility());
		window.slide();
		assertEquals(View.INVISIBLE, window.findViewById(R.id.modalWindowScreen).getVisibility());
	}
}
