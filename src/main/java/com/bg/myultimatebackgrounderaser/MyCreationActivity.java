/*
 * Shows the saved .jpeg files from Glob.FOLDER_PATH in a grid, in reverse path order, and lets the
 * user open one in a preview or select several to share or delete. A background task fills the
 * static allImageList, then setUpAdapter sorts it and binds it to the grid. A long press enters
 * selection mode, after which taps toggle an item's check and keep selectedImagelist in step.
 * selected() and unselected() update the title and make the options menu show or hide the share
 * and delete items. Deletion runs on a worker thread and reports back through the handler, which
 * prunes the list on the main thread.
 */
package com.bg.myultimatebackgrounderaser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bg.myultimatebackgrounderaser.Utility.Glob;
import com.bg.myultimatebackgrounderaser.Utility.ImagePath;
import com.bg.myultimatebackgrounderaser.adapter.MyCreationAdapter;
import com.gallevel.magicphotocutcutpastephotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCreationActivity extends AppCompatActivity {


    private GridView gvCreationtList;

    private ImageView imgNoImg;

    private Toolbar toolbar;

    private MyCreationAdapter galleryAdapter;

    /**
     * Set by selected() and cleared by unselected(); while it is set, the back key and the toolbar
     * arrow clear the selection instead of returning to MainActivity.
     */
    public boolean isSelect = false;

    /**
     * Grid index of the last tapped item, passed to the preview screen.
     */
    public int position;

    /**
     * Static so that listAllImages() can fill it from the background task. It is replaced with a
     * new list on every onCreate and every scan, so the shown adapter's list is never changed.
     */
    public static ArrayList<ImagePath> allImageList;

    /**
     * Checked entries, the same objects as in allImageList, in the order they were checked; share
     * and delete both work from this list.
     */
    public static ArrayList<ImagePath> selectedImagelist;

    MenuItem mShare, mDelete;

    ArrayList<Uri> fileUrisForShare;

    /**
     * Selection-mode flag: set by a long press, it makes short taps toggle checks and makes
     * onPrepareOptionsMenu show the share and delete items.
     */
    boolean islongclick = false;

    /**
     * Created for each delete and dismissed by the handler once the worker thread has finished.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_creation);
        bgBinding();
        bgInitialize();
        bgOnClickListener();

        // The scan runs off the main thread; the grid gets its adapter only in onPostExecute,
        // after the list is filled.
        new getAllImages().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_my_creation, menu);

        mShare = menu.findItem(R.id.action_share);
        mDelete = menu.findItem(R.id.action_delete);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // mShare and mDelete are set in onCreateOptionsMenu, which the framework calls before
        // this. supportInvalidateOptionsMenu in selected() and unselected() makes this run again
        // with the current flag.
        if (islongclick) {
            mShare.setVisible(true);
            mDelete.setVisible(true);
        } else {
            mShare.setVisible(false);
            mDelete.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                shareMultipleImages();
                break;

            case R.id.action_delete:
                deleteImages();
                break;

            default:
                break;

        }

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Glob.isRefresh is set elsewhere when the saved images may have changed; clearing it
        // after starting the scan means later resumes do not rescan.
        if (Glob.isRefresh) {

            new getAllImages().execute();
            Glob.isRefresh = false;
        }
    }

    private void bgInitialize() {
        // Fresh lists on each create; listAllImages later replaces allImageList again on the
        // worker thread.
        allImageList = new ArrayList<ImagePath>();
        selectedImagelist = new ArrayList<ImagePath>();

    }

    private void bgBinding() {
        imgNoImg = (ImageView) this.findViewById(R.id.imgNoImg);
        gvCreationtList = (GridView) this.findViewById(R.id.gvCreationtList);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the back icon white with SRC_ATOP, so the icon keeps its alpha shape but takes the
        // white color.
        Drawable upArrow = getResources().getDrawable(R.drawable.icon_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void bgOnClickListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same rule as the back key in onKeyDown: first leave selection mode, otherwise go
                // to MainActivity and finish this screen.
                if (isSelect) {
                    unselected();
                } else {
                    Intent intent = new Intent(MyCreationActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });


    }


    private void loadImagePreview() {

        Intent intent = new Intent(this, ImagePreviewActivity.class);
        // The index refers to the sorted, reversed allImageList that the grid shows.
        intent.putExtra("position", position);
        startActivity(intent);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only by the delete thread, after every selected file has been passed to
                // Glob.deleteFile.
                case 0:
                    // Removing the entries here, on the main thread, keeps the grid from showing
                    // deleted files. Clearing then makes unselected() loop zero times: the deleted
                    // entries are no longer in allImageList, so indexOf would give -1 for them.
                    allImageList.removeAll(selectedImagelist);
                    selectedImagelist.clear();
                    galleryAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    unselected();
                    // Repeats the empty-state check from setUpAdapter, since deleting every image
                    // leaves nothing to show.
                    if (allImageList.size() <= 0) {

                        imgNoImg.setVisibility(View.VISIBLE);
                        gvCreationtList.setVisibility(View.GONE);

                    } else {

                        imgNoImg.setVisibility(View.GONE);
                        gvCreationtList.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void setUpAdapter() {

        // Empty state: with no images, the placeholder image replaces the grid.
        if (allImageList.size() <= 0) {

            imgNoImg.setVisibility(View.VISIBLE);
            gvCreationtList.setVisibility(View.GONE);

        } else {

            imgNoImg.setVisibility(View.GONE);
            gvCreationtList.setVisibility(View.VISIBLE);
        }

        // Sorting by path string and then reversing gives descending path order. For example,
        // ".../img_10.jpeg" sorts before ".../img_2.jpeg" because '1' < '2'; after the reverse,
        // img_2 is shown first.
        Collections.sort(allImageList, comparator);
        Collections.reverse(allImageList);

        // A new adapter is made on each scan, bound to the list object just built by
        // listAllImages.
        galleryAdapter = new MyCreationAdapter(this, allImageList);
        gvCreationtList.setAdapter(galleryAdapter);
        gvCreationtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                position = pos;
                Log.i("TAG", "islongclick " + islongclick);
                // In selection mode a tap toggles the check instead of opening the preview;
                // unchecking the last item leaves selection mode.
                if (islongclick) {
                    Log.i("TAG", "on item : islongclick "
                            + allImageList.get(pos).isCheck());
                    if (allImageList.get(pos).isCheck()) {

                        allImageList.get(pos).setCheck(false);
                        galleryAdapter.notifyDataSetChanged();
                        // Removes the same object that was added when the item was checked.
                        selectedImagelist.remove(allImageList.get(pos));
                        if (selectedImagelist.isEmpty()) {
                            unselected();
                            islongclick = false;
                        } else {
                            selected();
                        }

                    } else {
                        allImageList.get(pos).setCheck(true);
                        galleryAdapter.notifyDataSetChanged();
                        selectedImagelist.add(allImageList.get(pos));
                        selected();
                    }

                } else {

                    loadImagePreview();

                }

            }
        });

        gvCreationtList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {
                // A long press always enters selection mode first, then toggles the pressed item
                // just as a tap does in that mode. Returning true keeps the normal item click from
                // also firing.
                islongclick = true;

                if (allImageList.get(pos).isCheck()) {

                    allImageList.get(pos).setCheck(false);
                    galleryAdapter.notifyDataSetChanged();
                    selectedImagelist.remove(allImageList.get(pos));
                    if (selectedImagelist.isEmpty()) {
                        unselected();
                        islongclick = false;
                    } else {
                        selected();
                    }

                } else {
                    allImageList.get(pos).setCheck(true);
                    galleryAdapter.notifyDataSetChanged();
                    selectedImagelist.add(allImageList.get(pos));
                    selected();
                }

                return true;
            }
        });

    }

    /**
     * Orders entries by the natural, case-sensitive String order of their absolute paths, so
     * upper-case letters sort before lower-case ones.
     */
    static Comparator<ImagePath> comparator = new Comparator<ImagePath>() {

        @Override
        public int compare(ImagePath s1, ImagePath s2) {
            return s1.getPath().compareTo(s2.getPath());
        }
    };

    /**
     * Runs on the worker thread. It builds a new list from regular files whose names end exactly
     * in ".jpeg", so ".jpg" and ".JPEG" are skipped. A null from listFiles(), for a missing or
     * unreadable folder, leaves the list empty.
     */
    public static void listAllImages() {

        allImageList = new ArrayList<ImagePath>();
        File home = new File(Glob.FOLDER_PATH);
        File[] listFiles = home.listFiles();
        if (listFiles == null)
            return;

        for (File file : listFiles) {
            if (file.isFile() && file.getName().endsWith(".jpeg")) {
                ImagePath imagePath = new ImagePath();
                imagePath.setPath(file.getAbsolutePath());
                allImageList.add(imagePath);
            }

        }
    }

    /**
     * Shows a non-cancelable progress dialog while listAllImages scans the folder, then closes it
     * and rebuilds the grid on the main thread.
     */
    public class getAllImages extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyCreationActivity.this, R.style.AppAlertDialog);
            pDialog.setTitle("Please wait");
            pDialog.setMessage("Preparing for Images");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            listAllImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cancels the dialog only if it exists and is still showing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
            setUpAdapter();
            super.onPostExecute(result);

        }
    }

    private void shareMultipleImages() {

        // A new URI list is built on each share from the current selection.
        fileUrisForShare = new ArrayList<Uri>();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        for (int i = 0; i < selectedImagelist.size(); i++) {
            File file = new File(selectedImagelist.get(i).getPath());

            Uri mImageCaptureUri;

            // Up to KITKAT a plain file URI is used. Above it, FileProvider.getUriForFile issues a
            // content URI, which needs a provider registered with the authority packageName +
            // ".provider".
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                mImageCaptureUri = Uri.fromFile(file);
            } else {
                mImageCaptureUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        file);
            }

            fileUrisForShare.add(mImageCaptureUri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                fileUrisForShare);

        startActivity(Intent.createChooser(intent, "Share Image using"));

    }

    private void deleteImages() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        dialog.setTitle(R.string.delete);
        // The count shown is the size of the selection at the moment the dialog opens.
        dialog.setMessage("Are you want to Delete " + selectedImagelist.size()
                + " Images?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                progressDialog = new ProgressDialog(MyCreationActivity.this, R.style.AppAlertDialog);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Deleting...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The worker reads selectedImagelist but does not change it; the main
                        // thread clears it only after receiving the message below.
                        for (int i = 0; i < selectedImagelist.size(); i++) {

                            File file = new File(selectedImagelist.get(i)
                                    .getPath());
                            Glob.deleteFile(file);
                        }
                        Message message = new Message();
                        message.what = 0;
                        // The handler was created with the activity on the main thread, so
                        // handleMessage runs there and may touch views.
                        handler.sendMessage(message);

                    }
                }).start();

            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();

    }

    public void selected() {
        isSelect = true;
        supportInvalidateOptionsMenu();
        // The title shows the number of checked items; for example, three checked items give "3".
        toolbar.setTitle("" + selectedImagelist.size());
    }

    public void unselected() {
        isSelect = false;
        islongclick = false;
        supportInvalidateOptionsMenu();
        // Each selected entry must still be in allImageList for indexOf to find it. Its check flag
        // is cleared there so the adapter draws it unchecked.
        for (int i = 0; i < selectedImagelist.size(); i++) {
            allImageList
                    .get(allImageList.indexOf(selectedImagelist.get(i)))
                    .setCheck(false);
        }
        galleryAdapter.notifyDataSetChanged();
        selectedImagelist.clear();
        // Restores the normal screen title after the count was shown.
        toolbar.setTitle(R.string.my_creation);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed: it leaves selection mode if that is active, otherwise it opens
        // MainActivity and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelect) {
                unselected();
            } else {
                Intent intent = new Intent(MyCreationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
