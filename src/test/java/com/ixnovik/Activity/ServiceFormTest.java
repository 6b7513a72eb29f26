package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The steps shared by the service form tests (B10-B12): list rows, picking a photo, picking tags. */
public abstract class ServiceFormTest extends ServerTest {

    /** The list's row at the position, after laying the list out. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the add-photo tile, chooses the library, and returns a small image file as the pick. */
    protected void pickPhoto(Activity form) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(form, R.id.add_services_recyle, 0).findViewById(R.id.add_photo_layout).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        File photo = new File(form.getCacheDir(), "photo" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Taps select_tag_btn and opens the tag picker it starts, with its tags loaded. */
    protected TagListActivity openTagPicker(Activity form) {
        form.findViewById(R.id.select_tag_btn).performClick();
        Intent next = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(TagListActivity.class.getName(), next.getComponent().getClassName());
        TagListActivity picker = Robolectric.buildActivity(TagListActivity.class, next).setup().get();
        waitFor(() -> count(picker, R.id.tag_list_recyle) > 0);
        return picker;
    }

    /** Taps done in the picker and hands its result back to the form, as the system does. */
    protected static void returnTags(Activity form, TagListActivity picker) {
        picker.findViewById(R.id.done_img).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
    }
}
