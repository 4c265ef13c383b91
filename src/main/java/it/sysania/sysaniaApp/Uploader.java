/*
 * Builds a full-screen overlay for collecting photos, audio or video, lists the chosen files in a
 * grid, and passes their URIs to the web page shown by the activity. setActivity must run first,
 * because it stores the activity and builds every child view. showDialog then starts a new files
 * list, adds the controls for the current type and makes the overlay visible; the camera and
 * picker buttons launch activities through the activity, and showPreview rebuilds the grid from
 * the files list. The upload button joins the URIs into a comma-separated string for a JavaScript
 * call, and hideDialog deletes the listed files that exist on disk and resets the views and flags.
 */
package it.sysania.sysaniaApp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as its own click listener; onClick tells the buttons apart by their String tags, not by
 * view ids.
 */
public class Uploader extends FrameLayout implements View.OnClickListener{

    /**
     * Supplies themes, the content screen, the web view and startActivityForResult. It stays null
     * until setActivity is called, so the methods that use it need that call first.
     */
    MainActivity activity;

    LinearLayout header;
    LinearLayout browse;
    LinearLayout uploader_wrapper;

    LinearLayout controls;
    LinearLayout contentWrapper;

    LinearLayout photo;
    LinearLayout audio;
    LinearLayout video;

    GridView icons;
    ImageView contentPreview;
    ListView thumbs;

    Uri contentUri;
    Typeface itemFont;

    UploaderAdapter adapter;
    /**
     * Rebuilt from files on each showPreview call, so grid positions 0 to n-1 match indexes in
     * files.
     */
    private ArrayList<UploaderItem> items;

    /**
     * Holds URIs in selection order: photo targets added by generateFileUri and picked audio or
     * video URIs added by showPreview. Each showDialog call replaces it with a new list.
     */
    ArrayList<Uri> files;

    File directory;

    Hashtable<String, String> system_icons;

    final String TAG = "UploaderFLAG";

    /**
     * One of "image", "audio" or "video". It picks the controls in prepareDialog and the folder in
     * createDirectory, and it is passed to the adapter and the upload call. Any other value leaves
     * the controls row empty.
     */
    String type ="image";
    /**
     * When false, a new photo target clears the earlier files first; when true, files accumulate.
     */
    boolean multi = false;

    int fontColor;
    int fontSize = 30;
    int actionsFontSize = 30;
    int actionButtonSize = 50;
    /**
     * Grid position chosen by the last long press, read by dialogListener; it stays -1 until the
     * first long press.
     */
    int fatedPosition = -1;

    private String filesString = "";

    /**
     * Counts previews in multi mode only; deleteFiles resets it to 0.
     */
    public int itemsCount = 0;
    /**
     * Set when an upload starts; this class never resets it.
     */
    public boolean isUploaded = false;

    public final int TYPE_PHOTO = 1;
    public final int TYPE_AUDIO = 2;
    public final int TYPE_VIDEO = 3;

    /**
     * Request codes for startActivityForResult; the activity receives them back along with the
     * result.
     */
    public final int REQUEST_CODE_PHOTO = 1;
    public final int REQUEST_CODE_PHOTO_GALLERY = 11;
    public final int REQUEST_CODE_AUDIO = 2;
    public final int REQUEST_CODE_VIDEO = 3;

    /**
     * Same values as Activity.RESULT_OK and Activity.RESULT_CANCELED.
     */
    final int RESULT_OK = -1;
    final int RESULT_CANCELED = 0;

    public Uploader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uploader(Context context) {
        super(context);
    }

    /**
     * All views are built here rather than in the constructors, because building them needs the
     * activity's assets.
     */
    public void setActivity(MainActivity act){
        this.activity = act;
        init();
    }

    public void showDialog()
    {
        // Does nothing while the overlay is already visible, so a second call cannot add the
        // controls twice.
        if ( getVisibility() != View.VISIBLE )
        {
            Log.e(TAG, "FLAG multi _"+this.multi+"_");
            Log.e(TAG, "FLAG multi _"+this.type+"_");

            // The fresh list drops URIs from any earlier session before the directory and controls
            // are set up for the current type.
            this.files = new ArrayList<Uri>();
            createDirectory();
            prepareDialog();

            activity.content.showScreen();

            this.setVisibility(View.VISIBLE);
            // Tells the page script that the uploader is open; hideDialog sets the flag back to
            // false.
            activity.mainCwv.loadUrl("javascript:core.isUploaderActive=true;");
            GCMConfig.isUploader = true;
        }
    }

    /**
     * Same as showDialog(), but first stores the requested type and multi mode, which
     * createDirectory and prepareDialog then read.
     */
    public void showDialog(String type, boolean multi)
    {
        if ( getVisibility() != View.VISIBLE )
        {
            this.type = type;
            this.multi = multi;

            this.files = new ArrayList<Uri>();
            createDirectory();
            prepareDialog();

            activity.content.showScreen();
            this.setVisibility(View.VISIBLE);

            activity.mainCwv.loadUrl("javascript:core.isUploaderActive=true;");
            GCMConfig.isUploader = true;
        }
    }

    public void hideDialog()
    {
        deleteFiles();
        // Detaching photo, audio or video here lets the next prepareDialog add it again, since a
        // view that still has a parent cannot be added to another one.
        controls.removeAllViews();
        contentWrapper.removeAllViews();
        hideUploadBtn();

        activity.content.hideScreen();
        this.setVisibility(View.INVISIBLE);

        activity.mainCwv.loadUrl("javascript:core.isUploaderActive=false;");
        GCMConfig.isUploader = false;
    }

    /**
     * Builds a File from each URI's path and deletes it only if it exists on disk. It then empties
     * the list and the upload string and sets itemsCount to 0.
     */
    private void deleteFiles()
    {
        for(int i=0; i < files.size(); i++)
        {
            File tmp = new File(files.get(i).getPath());
            if ( tmp.exists() )
                tmp.delete();
        }
        files.clear();
        filesString = "";
        itemsCount = 0;
    }

    private void initColors()
    {
        // All three use the header colour of the current app theme, which Themes replaces with the
        // default theme's colour for unknown names.
        header.setBackgroundColor(getContext().getResources().getColor( activity.themes.getThemeHeader(GCMConfig.appTheme) ) );
        photo.setBackgroundColor(getContext().getResources().getColor( activity.themes.getThemeHeader(GCMConfig.appTheme) ) );
        audio.setBackgroundColor(getContext().getResources().getColor( activity.themes.getThemeHeader(GCMConfig.appTheme) ) );
    }

    public void updateSize()
    {
    }

    private void prepareDialog()
    {
        updateSize();

        // The three checks are independent and type holds one value, so at most one control group
        // is added to controls.
        if(type.equals("image"))
        {
            photo.setOrientation(LinearLayout.HORIZONTAL);
            controls.addView( photo, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }

        if(type.equals("audio"))
        {
            controls.addView( audio, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }

        if(type.equals("video"))
        {
            controls.addView( video, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }

        initColors();
    }

    /**
     * inPager selects fontSize, otherwise actionsFontSize. Both start at 30, and setTextSize reads
     * the number as scaled pixels.
     */
    private void prepareView(TextView control, boolean inPager)
    {
        control.setTypeface(itemFont);
        control.setTextColor(fontColor);
        control.setGravity(Gravity.CENTER);
        if(inPager)
            control.setTextSize(fontSize);
        else
            control.setTextSize(actionsFontSize);
    }

    private void initIcons()
    {
        // The icons are text glyphs drawn with this asset font; prepareView applies it to each
        // button.
        itemFont = Typeface.createFromAsset(activity.getAssets(), getContext().getString(R.string.font_name));

        system_icons = new Hashtable<String, String>();
        String[] keys = getContext().getResources().getStringArray(R.array.uploader_icons_keys);
        String[] values = getContext().getResources().getStringArray(R.array.uploader_icons_values);

        // Keys and values are paired by index. The values array must be at least as long as the
        // keys array, or this loop throws ArrayIndexOutOfBoundsException.
        for(int i=0; i < keys.length; i++){system_icons.put(keys[i],values[i]);}
        fontColor = activity.getResources().getColor(R.color.white);
    }


    private void init()
    {
        if(!GCMConfig.isTablet)
        {
            actionButtonSize = 70;
        }
        actionButtonSize = getDp(50);

        // Order matters. initIcons sets the font, glyphs and colour that the buttons need.
        // initWrapper must exist before the header, content and controls are added to it, and
        // those three are stacked top to bottom in this call order.
        initIcons();
        initWrapper();
        initHeader();
        initContentWrapper();
        initControls();
        initThumbs();
        initPhoto();
        initAudio();
        initVideo();
        initBrowse();
    }

    private void initWrapper()
    {
        uploader_wrapper = new LinearLayout(this.getContext());
        uploader_wrapper.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addView(uploader_wrapper, lParams);
    }

    private void initHeader()
    {
        //UPLOADER BUTTONS
        header = new LinearLayout(this.getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);

        /** Close Screen Icon **/
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(actionButtonSize,actionButtonSize);
        closeParams.setMargins(5,5,5,5);

        //close content view
        TextView closeText = new TextView(this.getContext());
        closeText.setText( system_icons.get("cancel") );
        closeText.setTag("closeUploader");
        closeText.setOnClickListener(this);
        prepareView(closeText, false);
        header.addView(closeText, closeParams);

        //delimiter
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        spacerParams.gravity =  Gravity.CENTER;
        // The weighted empty spacer takes the free width, which keeps close on the left and pushes
        // the upload button to the right edge.
        spacerParams.weight = 2;
        TextView delimiter = new TextView(this.getContext());
        header.addView(delimiter, spacerParams);

        /** Send Icon **/
        LinearLayout.LayoutParams uploadParams = new LinearLayout.LayoutParams(actionButtonSize,actionButtonSize);
        uploadParams.setMargins(5,5,5,5);

        //upload button, hidden until there is something to send
        TextView uploadButton = new TextView(this.getContext());
        // Fixed id that showUploadBtn and hideUploadBtn look up through header.findViewById.
        uploadButton.setId( 123456);
        uploadButton.setText( system_icons.get("upload") );
        uploadButton.setTag("uploadContent");
        uploadButton.setVisibility(View.INVISIBLE);
        uploadButton.setOnClickListener(this);
        prepareView(uploadButton, false);
        header.addView(uploadButton, uploadParams);

        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        uploader_wrapper.addView(header, lParams);
    }

    public int pxToDp(int px)
    {
        Context context = this.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides pixels by xdpi relative to DENSITY_DEFAULT (160). With xdpi 320, 100 px becomes
        // round(100 / 2.0) = 50.
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int getDp(int val)
    {
        // Converts dp to pixels using the display density and truncates the result; for example,
        // 50 dp at density 1.5 gives 75 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, getResources().getDisplayMetrics());
    }

    private void initControls()
    {
        controls = new LinearLayout(this.getContext());

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;

        uploader_wrapper.addView(controls, lParams);
    }

    private void initContentWrapper()
    {
        contentWrapper = new LinearLayout(this.getContext());

        // Weight 1 lets the content area fill the height between the header and the controls row.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);

        uploader_wrapper.addView(contentWrapper, lParams);

    }

    private void initThumbs()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        icons = new GridView(this.getContext());
        icons.setLayoutParams(layoutParams);
        // Columns are 90 px wide. AUTO_FIT with STRETCH_COLUMN_WIDTH fits as many columns as the
        // width allows and widens them to share the leftover space.
        icons.setColumnWidth(90);
        icons.setNumColumns(GridView.AUTO_FIT);
        icons.setHorizontalSpacing(10);
        icons.setVerticalSpacing(10);
        icons.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        icons.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the position for dialogListener, which removes that index from both
                // files and the adapter after the user confirms.
                fatedPosition = position;
                showConfirm();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void initBrowse()
    {
        browse = new LinearLayout(this.getContext());
        browse.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView browseFiles = new TextView(this.getContext());
        browseFiles.setText( system_icons.get("browse") );
        browseFiles.setOnClickListener(this);
        browseFiles.setTag("browseFiles");
        prepareView(browseFiles, true);
        browse.addView(browseFiles, layoutParams);
    }

    private void initPhoto()
    {
        photo = new LinearLayout(this.getContext());
        photo.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lParams = new LayoutParams(actionButtonSize,actionButtonSize);

        TextView takePhoto = new TextView(this.getContext());
        takePhoto.setText( system_icons.get("camera") );
        takePhoto.setTag("takePhoto");
        prepareView(takePhoto, true);
        takePhoto.setOnClickListener(this);

        TextView viewAlbums = new TextView(this.getContext());
        viewAlbums.setText( system_icons.get("albums") );
        viewAlbums.setTag("viewAlbums");
        prepareView(viewAlbums, true);
        viewAlbums.setOnClickListener(this);

        // The camera and album buttons share one LayoutParams and sit side by side in a horizontal
        // row.
        photo.addView(takePhoto, lParams);
        photo.addView(viewAlbums, lParams);
    }

    private void initAudio()
    {
        audio = new LinearLayout(this.getContext());
        audio.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lParams = new LayoutParams(actionButtonSize,actionButtonSize);
        lParams.setMargins(5,5,5,5);

        TextView takeAudio = new TextView(this.getContext());
        // Uses the browse glyph; its tag routes clicks to the audio picker in onClick.
        takeAudio.setText( system_icons.get("browse") );
        takeAudio.setTag("takeAudio");
        prepareView(takeAudio, true);
        takeAudio.setOnClickListener(this);
        audio.addView(takeAudio, lParams);
    }

    private void initVideo()
    {
        video = new LinearLayout(this.getContext());
        video.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lParams = new LayoutParams(actionButtonSize,actionButtonSize);
        lParams.setMargins(5,5,5,5);

        Button takeVideo = new Button(this.getContext());
        takeVideo.setText( system_icons.get("video") );
        takeVideo.setTag("takeVideo");
        prepareView(takeVideo, true);
        takeVideo.setOnClickListener(this);
        video.addView(takeVideo, lParams);
    }

    public void showUploadBtn()
    {
        // Relies on initHeader having added the button; findViewById would return null otherwise.
        TextView uploadButton = (TextView) header.findViewById(123456);
        uploadButton.setVisibility(View.VISIBLE);
    }

    public void hideUploadBtn()
    {
        TextView uploadButton = (TextView) header.findViewById(123456);
        uploadButton.setVisibility(View.INVISIBLE);
    }

    public void showPreview(Uri uri)
    {
        // For the image type the URI is not added here, because generateFileUri already put the
        // photo target into files. A null uri only refreshes the grid.
        if(uri != null && (type.equals("audio") || type.equals("video")) )
        {
            files.add(uri);
        }

        if ( multi == true )
        {
            itemsCount++;
        }
        // Items are rebuilt from scratch, each using its list index as id; with two files the grid
        // shows items 0 and 1. A new adapter replaces the old one.
        items = new ArrayList<UploaderItem>();
        for(int i=0; i < files.size(); i++)
        {
            Log.i(TAG, "FLAG i-"+i);
            items.add(new UploaderItem(i, files.get(i)));
        }

        adapter = new UploaderAdapter(this.getContext(), items, type, itemFont);
        icons.setAdapter(adapter);

        // Clearing first keeps a single grid in the content area across repeated calls.
        contentWrapper.removeAllViews();
        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentWrapper.addView(icons, lParams);

        showUploadBtn();
    }

    public void deleteLast()
    {
        // Throws IndexOutOfBoundsException on an empty list.
        files.remove(files.size()-1);
    }

    private void generateFilesString()
    {
        filesString = "";
        // Reads the adapter's items rather than files, so removals made through the confirm dialog
        // are reflected. Two items give "uri1,uri2," with a trailing comma.
        for(int i=0; i<adapter.items.size(); i++){
            filesString += adapter.items.get(i).getFileUri()+",";
        }
    }

    //Handling control operation
    public void onClick(View v)
    {
        // Tags are tested one after another with no else. Any exception from a branch is caught
        // and logged, so a failed action leaves the overlay open.
        try{
            String tag = (String)v.getTag();
            if ( tag != null )
            {
                if ( tag.equals("closeUploader") )
                {
                    hideDialog();
                }

                if ( tag.equals("uploadContent") )
                {
                    // Marks the upload as started and shows the loader before the page call is
                    // sent.
                    isUploaded = true;
                    activity.content.showLoader();
                    generateFilesString();
                    // The substring drops the trailing comma added by generateFilesString, so two
                    // items give "uri1,uri2". With no items filesString is empty and substring(0,
                    // -1) throws; the catch below only logs it.
                    String action = "javascript:phonegap.uploader._uploadFiles('"+filesString.substring(0, filesString.length() - 1)+"', '"+type+"');";
                    activity.mainCwv.loadUrl( action );
                }

                if ( tag.equals("browseFiles") )
                {
                    Log.i(TAG, "browseFiles");
                }

                if ( tag.equals("takePhoto") )
                {
                    generateFileUri(TYPE_PHOTO);

                    //Using method startActivityForResult from Activity class
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The new target URI is the last entry in files; passing it as EXTRA_OUTPUT
                    // tells the camera where to save the full-size image.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, files.get(files.size()-1) );
                    activity.startActivityForResult(intent,REQUEST_CODE_PHOTO);
                }

                if ( tag.equals("viewAlbums") )
                {
                    // Also reserves a photo target in files before opening the gallery picker. In
                    // single mode this clears the earlier files.
                    generateFileUri(TYPE_PHOTO);

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
                }

                if ( tag.equals("takeAudio") )
                {
                    Log.i(TAG, "takeAudio");

                    //Using method startActivityForResult from Activity class
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent,REQUEST_CODE_AUDIO);
                }


                if ( tag.equals("takeVideo") )
                {
                    generateFileUri(TYPE_VIDEO);

                    //Using method startActivityForResult from Activity class
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/x-flv", "video/mp4", "video/3gpp", "video/quicktime"});
                    activity.startActivityForResult(intent,REQUEST_CODE_VIDEO);
                }

            }
        }catch(Exception e){Log.e("FLAG", "error - "+e.getMessage() );e.printStackTrace();}
    }

    public Uri getTargetFile()
    {
        // Returns the most recent URI, which is the photo target after takePhoto or viewAlbums;
        // throws on an empty list.
        return files.get(files.size()-1);
    }

    private void generateFileUri(int type)
    {
        File file;

        switch(type)
        {
            case TYPE_PHOTO:
                // The millisecond timestamp gives names such as photo_<millis>.jpg, which stay
                // distinct across captures taken at different milliseconds.
                file = new File(directory.getPath() + "/" + "photo_"+System.currentTimeMillis()+".jpg");
                // In single mode the earlier files are deleted first, so the list always holds
                // just the newest photo URI.
                if(!multi)
                {
                    deleteFiles();
                    files.add( Uri.fromFile(file) );
                }else{files.add( Uri.fromFile(file) );}
                break;

            case TYPE_AUDIO:
                file = new File(directory.getPath() + "/" + "audio_"+System.currentTimeMillis()+".mp3");
                break;

            case TYPE_VIDEO:
                file = new File(directory.getPath() + "/" + "video_"+System.currentTimeMillis()+".mp4");
                break;
        }
    }

    public String getPathForFiles(){
        // The trailing slash lets callers append a file name directly.
        return directory.getPath()+"/";
    }

    private void createDirectory()
    {
        // Relative fallback, kept only when type matches none of the three; the cases below place
        // a subfolder in the public Pictures, Music or Movies directory.
        directory = new File("heseatemp");

        if(type.equals("image")){
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"heseatmp");
        }

        if(type.equals("audio")){
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),"heseatmp");
        }

        if(type.equals("video")){
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"heseatmp");
        }

        if(!directory.exists())
        {
            // mkdirs also creates any missing parent directories.
            directory.mkdirs();
        }
    }

    /**
     * Shared by both dialog buttons; only the positive button has a case.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int button)
        {
            switch (button)
            {
                // the positive button removes the item; the neutral cancel button falls through and
                // leaves both lists untouched.
                case DialogInterface.BUTTON_POSITIVE:
                    // Both lists are trimmed at the same index. This works because showPreview
                    // builds the adapter items from files in order, which keeps the positions
                    // aligned.
                    files.remove(fatedPosition);
                    adapter.items.remove(fatedPosition);
                    adapter.notifyDataSetChanged();

                    // When the last item is removed, the upload button is hidden again.
                    if(adapter.items.size() == 0){hideUploadBtn();}
                    break;
            }

        }
    };

    private void showConfirm()
    {
        // Uses the activity as the dialog context; both buttons route to dialogListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Do you really want to remove item?")
                .setTitle("Remove item?");
        builder.setPositiveButton(R.string.remove_item, dialogListener);
        builder.setNeutralButton(R.string.cancel, dialogListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
