/*
 * Renders one shelf row of up to three book slots, each with a cover, a name, two flag icons, a
 * delete check box and an add placeholder. The constructor inflates one of two layouts and gives
 * every slot the caller's book width and height, with the row as wide as the screen. update binds
 * a list of one to three EpaperInfo entries and records the edit mode. onClick and the check box
 * listener then read that same list and mode, so update must run before the row is touched. Taps
 * open a catalog, open the add-book screen, or toggle a selection that is posted as an AddEvent.
 */
package com.obsavik.epaper.modules.epaper.ui.bookcase;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldario.eventbus.EventBus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.bean.AddEvent;
import com.obsavik.epaper.modules.epaper.bean.EpaperInfo;
import com.obsavik.epaper.modules.epaper.ui.EpaperFragment;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.util.DisplayUtils;

import java.util.List;

/**
 * A LinearLayout that is its own click listener for every slot handle and add placeholder; slots
 * are numbered 1 to 3 and map to list indices 0 to 2 throughout.
 */
public class ItemBookCase extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private final String TAG = "EpaperFragment";
    /**
     * Slot size in pixels as passed by the caller; it is cast to int when applied, so a width of
     * 180.7 becomes 180.
     */
    private float bookWidth;
    private float bookHeight;
    private TextView tx_book_name1;
    private TextView tx_book_name2;
    private TextView tx_book_name3;
    private LinearLayout book_desk_img_handle1;
    private LinearLayout book_desk_img_handle2;
    private LinearLayout book_desk_img_handle3;
    private RelativeLayout book_desk_img_parent1;
    private RelativeLayout book_desk_img_parent2;
    private RelativeLayout book_desk_img_parent3;
    private LinearLayout item_book_case;
    private View check_box_handle1;
    private View check_box_handle2;
    private View check_box_handle3;
    private View add_entran_handle1;
    private View add_entran_handle2;
    private View add_entran_handle3;
    private SimpleDraweeView book_desk_img1;
    private SimpleDraweeView book_desk_img2;
    private SimpleDraweeView book_desk_img3;
    private ImageView img_kaoshi1;
    private ImageView img_kaoshi2;
    private ImageView img_kaoshi3;
    private ImageView img_free1;
    private ImageView img_free2;
    private ImageView img_free3;
    private CheckBox check_box1;
    private CheckBox check_box2;
    private CheckBox check_box3;
    private Fragment mFragment;
    /**
     * Entries bound by the last non-empty update; index n drives slot n+1. It stays null until
     * such an update, and an empty update leaves the previous list in place.
     */
    private List<EpaperInfo> mEpaperInfoList;
    /**
     * Edit mode from the last update call, even an empty one; onClick reads it to decide between
     * toggling a check box and opening the catalog.
     */
    private boolean mIsEidtMode;

    /**
     * Shared by all three check boxes. It fires for user taps, for the toggles done in onClick and
     * for setChecked calls in update whenever the state actually changes. Each time it posts an
     * AddEvent tagged ADD_DELETE_BOOK that carries the new checked state, the product id and the
     * matching entry.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            Log.d(TAG, "######onCheckedChanged#####" + isChecked);
            AddEvent addEvent = new AddEvent(EpaperFragment.ADD_DELETE_BOOK);
            addEvent.setSelect(isChecked);
            // The box id picks the list index: box 1 reads index 0, box 2 index 1, box 3 index 2,
            // so the list must hold at least that many entries when the box changes. An id
            // matching none of them posts nothing.
            if (viewId == R.id.check_box1) {
                addEvent.setProductId(mEpaperInfoList.get(0).getProductId());
                addEvent.setEpaperInfo(mEpaperInfoList.get(0));
                EventBus.getDefault().post(addEvent);
            } else if (viewId == R.id.check_box2) {
                addEvent.setProductId(mEpaperInfoList.get(1).getProductId());
                addEvent.setEpaperInfo(mEpaperInfoList.get(1));
                EventBus.getDefault().post(addEvent);
            } else if (viewId == R.id.check_box3) {
                addEvent.setProductId(mEpaperInfoList.get(2).getProductId());
                addEvent.setEpaperInfo(mEpaperInfoList.get(2));
                EventBus.getDefault().post(addEvent);
            }
        }
    };
    /**
     * Screen width in pixels, read once in the constructor and applied to the row container.
     */
    private int itemWidth;
    private int height;

    /**
     * Takes the hosting fragment, used later to launch the add-book screen, and the book slot size
     * in pixels.
     */
    public ItemBookCase(Context context, Fragment fragment, float bookWidth, float bookHeight) {
        super(context);
        itemWidth = getResources().getDisplayMetrics().widthPixels;
        this.bookWidth = bookWidth;
        this.bookHeight = bookHeight;
        // A platform environment value of 1002 selects the pad layout; any other value uses the
        // standard one. Both layouts must provide every view id looked up below, or the later
        // casts and calls fail.
        if (EApplication.PLATFORM_ENV == 1002) {
            LayoutInflater.from(getContext()).inflate(R.layout.item_book_case_pad, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_book_case, this);
        }
        book_desk_img1 = (SimpleDraweeView) findViewById(R.id.book_desk_img1);
        book_desk_img2 = (SimpleDraweeView) findViewById(R.id.book_desk_img2);
        book_desk_img3 = (SimpleDraweeView) findViewById(R.id.book_desk_img3);

        book_desk_img_handle1 = (LinearLayout) findViewById(R.id.book_desk_img_handle1);
        book_desk_img_handle2 = (LinearLayout) findViewById(R.id.book_desk_img_handle2);
        book_desk_img_handle3 = (LinearLayout) findViewById(R.id.book_desk_img_handle3);

        book_desk_img_parent1 = (RelativeLayout) findViewById(R.id.book_desk_img_parent1);
        book_desk_img_parent2 = (RelativeLayout) findViewById(R.id.book_desk_img_parent2);
        book_desk_img_parent3 = (RelativeLayout) findViewById(R.id.book_desk_img_parent3);

        check_box_handle1 = findViewById(R.id.check_box_handle1);
        check_box_handle2 = findViewById(R.id.check_box_handle2);
        check_box_handle3 = findViewById(R.id.check_box_handle3);

        img_kaoshi1 = (ImageView) findViewById(R.id.img_kaoshi1);
        img_kaoshi2 = (ImageView) findViewById(R.id.img_kaoshi2);
        img_kaoshi3 = (ImageView) findViewById(R.id.img_kaoshi3);

        img_free1 = (ImageView) findViewById(R.id.img_free1);
        img_free2 = (ImageView) findViewById(R.id.img_free2);
        img_free3 = (ImageView) findViewById(R.id.img_free3);

        check_box1 = (CheckBox) findViewById(R.id.check_box1);
        check_box2 = (CheckBox) findViewById(R.id.check_box2);
        check_box3 = (CheckBox) findViewById(R.id.check_box3);

        add_entran_handle1 = findViewById(R.id.add_entran_handle1);
        add_entran_handle2 = findViewById(R.id.add_entran_handle2);
        add_entran_handle3 = findViewById(R.id.add_entran_handle3);
        // Add placeholders route to onClick, which opens the add-book screen for any of the three.
        add_entran_handle1.setOnClickListener(this);
        add_entran_handle2.setOnClickListener(this);
        add_entran_handle3.setOnClickListener(this);

        item_book_case = (LinearLayout) findViewById(R.id.item_book_case);
        // The container's existing layout params are edited in place and reassigned so the new
        // width takes effect.
        ViewGroup.LayoutParams params = item_book_case.getLayoutParams();
        params.width = itemWidth;
        item_book_case.setLayoutParams(params);

        // Each slot's parent and its cover image get the same integer width and height. The casts
        // require each parent to sit in a LinearLayout and each cover image in a RelativeLayout,
        // or a ClassCastException is thrown.
        LinearLayout.LayoutParams paramsParent1 = (LinearLayout.LayoutParams) book_desk_img_parent1.getLayoutParams();
        paramsParent1.width = (int) this.bookWidth;
        paramsParent1.height = (int) this.bookHeight;
        book_desk_img_parent1.setLayoutParams(paramsParent1);

        LinearLayout.LayoutParams paramsParent2 = (LinearLayout.LayoutParams) book_desk_img_parent2.getLayoutParams();
        paramsParent2.width = (int) this.bookWidth;
        paramsParent2.height = (int) this.bookHeight;
        book_desk_img_parent2.setLayoutParams(paramsParent2);

        LinearLayout.LayoutParams paramsParent3 = (LinearLayout.LayoutParams) book_desk_img_parent3.getLayoutParams();
        paramsParent3.width = (int) this.bookWidth;
        paramsParent3.height = (int) this.bookHeight;
        book_desk_img_parent3.setLayoutParams(paramsParent3);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) book_desk_img1.getLayoutParams();
        params1.width = (int) this.bookWidth;
        params1.height = (int) this.bookHeight;
        book_desk_img1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) book_desk_img2.getLayoutParams();
        params2.width = (int) this.bookWidth;
        params2.height = (int) this.bookHeight;
        book_desk_img2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) book_desk_img3.getLayoutParams();
        params3.width = (int) this.bookWidth;
        params3.height = (int) this.bookHeight;
        book_desk_img3.setLayoutParams(params3);

        // Clicks are taken on the handles, not on the images; the same onClick serves all three.
        book_desk_img_handle1.setOnClickListener(this);
        book_desk_img_handle2.setOnClickListener(this);
        book_desk_img_handle3.setOnClickListener(this);
        tx_book_name1 = (TextView) findViewById(R.id.tx_book_name1);
        tx_book_name2 = (TextView) findViewById(R.id.tx_book_name2);
        tx_book_name3 = (TextView) findViewById(R.id.tx_book_name3);

        mFragment = fragment;
        // Name labels get the book width only, so each label is exactly as wide as its cover.
        LinearLayout.LayoutParams paramsText1 = (LinearLayout.LayoutParams) tx_book_name1.getLayoutParams();
        paramsText1.width = (int) this.bookWidth;
        tx_book_name1.setLayoutParams(paramsText1);
        LinearLayout.LayoutParams paramsText2 = (LinearLayout.LayoutParams) tx_book_name2.getLayoutParams();
        paramsText2.width = (int) this.bookWidth;
        tx_book_name2.setLayoutParams(paramsText2);
        LinearLayout.LayoutParams paramsText3 = (LinearLayout.LayoutParams) tx_book_name3.getLayoutParams();
        paramsText3.width = (int) this.bookWidth;
        tx_book_name3.setLayoutParams(paramsText3);

        // Listeners are attached last; update later calls setChecked, which reaches this listener
        // only when the state changes.
        check_box1.setOnCheckedChangeListener(onCheckedChangeListener);
        check_box2.setOnCheckedChangeListener(onCheckedChangeListener);
        check_box3.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Binds up to three entries to the slots. A null or empty list hides the whole row and leaves
     * the stored list unchanged. Otherwise the add placeholders are hidden first, check box
     * handles follow the edit mode, and the list size picks which slots show. Only the last entry
     * is tested with isAddEntrance; when it is set, that slot shows the add placeholder and the
     * method returns before binding it.
     */
    public void update(List<EpaperInfo> epaperInfoList, boolean isEditMode) {
        // Recorded before the empty check, so even a call that hides the row changes the mode that
        // onClick reads.
        mIsEidtMode = isEditMode;
        if (epaperInfoList != null && epaperInfoList.size() > 0) {
            mEpaperInfoList = epaperInfoList;
            setVisibility(VISIBLE);
            // Placeholders are reset on every bind so a slot that showed one earlier does not keep
            // it.
            add_entran_handle1.setVisibility(View.GONE);
            add_entran_handle2.setVisibility(View.GONE);
            add_entran_handle3.setVisibility(View.GONE);
            if (isEditMode) {
                check_box_handle1.setVisibility(VISIBLE);
                check_box_handle2.setVisibility(VISIBLE);
                check_box_handle3.setVisibility(VISIBLE);
            } else {
                check_box_handle1.setVisibility(View.GONE);
                check_box_handle2.setVisibility(View.GONE);
                check_box_handle3.setVisibility(View.GONE);
            }

            // Sizes outside one to three match no case; the row stays visible with the
            // placeholders hidden and no slot rebound.
            switch (epaperInfoList.size()) {
                // Slots 2 and 3 are made INVISIBLE rather than GONE, so they still take up their
                // space in the layout.
                case 1:
                    book_desk_img_handle1.setVisibility(View.VISIBLE);
                    book_desk_img_handle2.setVisibility(View.INVISIBLE);
                    book_desk_img_handle3.setVisibility(View.INVISIBLE);
                    // A single entry flagged as the add entry clears the name and shows the add
                    // placeholder; in edit mode the book handle is hidden as well.
                    if (epaperInfoList.get(0).isAddEntrance()) {
                        tx_book_name1.setText("");
                        add_entran_handle1.setVisibility(VISIBLE);
                        if (isEditMode) {
                            book_desk_img_handle1.setVisibility(View.INVISIBLE);
                        }
                        // Returning here skips cover, name, flags and check box for the add entry.
                        return;
                    }
                    // Restoring the stored selection through setChecked triggers the listener when
                    // it differs from the box's current state, which posts an AddEvent for that
                    // entry.
                    if (isEditMode) {
                        check_box1.setChecked(epaperInfoList.get(0).isSelectDelete());
                        if (epaperInfoList.get(0).isSelectDelete()) {
                            Log.d(TAG, "######epaperInfoList.get(0).isSelectDelete()#####" + epaperInfoList.get(0).isSelectDelete());
                            Log.d(TAG, "######epaperInfoList.get(0).getProductId()#####" + epaperInfoList.get(0).getProductId());
                        }
                    }
                    // TextUtils.isEmpty treats null and "" alike, so a missing cover falls back to
                    // the bundled placeholder image; otherwise the cover string is parsed as a URI
                    // and loaded.
                    if (!TextUtils.isEmpty(epaperInfoList.get(0).getCover())) {
                        Uri uri = Uri.parse(epaperInfoList.get(0).getCover());
                        setNetImg(book_desk_img1, uri, book_desk_img1.getWidth(), book_desk_img1.getHeight());
                    } else {
                        setLocalDefaultImg(book_desk_img1);
                    }
                    tx_book_name1.setText(epaperInfoList.get(0).getProductName());

                    setKaoshiImgHint(img_kaoshi1, img_free1, epaperInfoList.get(0));
                    break;
                // Two entries: slot 1 is always a book, and slot 2 may be the add entry. Example
                // in edit mode with the second entry flagged: slots 1 and 2 are visible and slot 3
                // is invisible. Slot 1's cover, name, flags and check box are bound, then slot 2's
                // handle is hidden, its add placeholder is shown, and the method returns.
                case 2:
                    book_desk_img_handle1.setVisibility(View.VISIBLE);
                    book_desk_img_handle2.setVisibility(View.VISIBLE);
                    book_desk_img_handle3.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(epaperInfoList.get(0).getCover())) {
                        Uri uri = Uri.parse(epaperInfoList.get(0).getCover());
                        setNetImg(book_desk_img1, uri, book_desk_img1.getWidth(), book_desk_img1.getHeight());
                    } else {
                        setLocalDefaultImg(book_desk_img1);
                    }
                    tx_book_name1.setText(epaperInfoList.get(0).getProductName());
                    setKaoshiImgHint(img_kaoshi1, img_free1, epaperInfoList.get(0));
                    if (isEditMode) {
                        check_box1.setChecked(epaperInfoList.get(0).isSelectDelete());
                        if (epaperInfoList.get(0).isSelectDelete()) {
                            Log.d(TAG, "######epaperInfoList.get(0).isSelectDelete()#####" + epaperInfoList.get(0).isSelectDelete());
                            Log.d(TAG, "######epaperInfoList.get(0).getProductId()#####" + epaperInfoList.get(0).getProductId());
                        }
                    }

                    // Slot 1 is already fully bound at this point, so the early return only skips
                    // slot 2's cover, name, flags and check box.
                    if (epaperInfoList.get(1).isAddEntrance()) {
                        add_entran_handle2.setVisibility(VISIBLE);
                        tx_book_name2.setText("");
                        if (isEditMode) {
                            book_desk_img_handle2.setVisibility(View.INVISIBLE);
                        }

                        return;
                    }
                    if (!TextUtils.isEmpty(epaperInfoList.get(1).getCover())) {
                        Uri uri = Uri.parse(epaperInfoList.get(1).getCover());
                        setNetImg(book_desk_img2, uri, book_desk_img2.getWidth(), book_desk_img2.getHeight());
                    } else {
                        setLocalDefaultImg(book_desk_img2);
                    }
                    tx_book_name2.setText(epaperInfoList.get(1).getProductName());
                    setKaoshiImgHint(img_kaoshi2, img_free2, epaperInfoList.get(1));
                    if (isEditMode) {
                        check_box2.setChecked(epaperInfoList.get(1).isSelectDelete());
                        if (epaperInfoList.get(1).isSelectDelete()) {
                            Log.d(TAG, "######epaperInfoList.get(1).isSelectDelete()#####" + epaperInfoList.get(1).isSelectDelete());
                            Log.d(TAG, "######epaperInfoList.get(1).getProductId()#####" + epaperInfoList.get(1).getProductId());
                        }
                    }
                    break;
                // Three entries: slots 1 and 2 are bound as books before slot 3 is tested for the
                // add entry, so returning early there leaves the first two complete.
                case 3:
                    book_desk_img_handle1.setVisibility(View.VISIBLE);
                    book_desk_img_handle2.setVisibility(View.VISIBLE);
                    book_desk_img_handle3.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(epaperInfoList.get(0).getCover())) {
                        Uri uri = Uri.parse(epaperInfoList.get(0).getCover());
                        setNetImg(book_desk_img1, uri, book_desk_img1.getWidth(), book_desk_img1.getHeight());
                    } else {
                        setLocalDefaultImg(book_desk_img1);
                    }
                    if (!TextUtils.isEmpty(epaperInfoList.get(1).getCover())) {
                        Uri uri = Uri.parse(epaperInfoList.get(1).getCover());
                        setNetImg(book_desk_img2, uri, book_desk_img2.getWidth(), book_desk_img2.getHeight());
                    } else {
                        setLocalDefaultImg(book_desk_img2);
                    }
                    tx_book_name1.setText(epaperInfoList.get(0).getProductName());
                    tx_book_name2.setText(epaperInfoList.get(1).getProductName());
                    setKaoshiImgHint(img_kaoshi1, img_free1, epaperInfoList.get(0));
                    setKaoshiImgHint(img_kaoshi2, img_free2, epaperInfoList.get(1));

                    if (isEditMode) {
                        check_box1.setChecked(epaperInfoList.get(0).isSelectDelete());
                        check_box2.setChecked(epaperInfoList.get(1).isSelectDelete());
                        if (epaperInfoList.get(0).isSelectDelete()) {
                            Log.d(TAG, "######epaperInfoList.get(0).isSelectDelete()#####" + epaperInfoList.get(0).isSelectDelete());
                            Log.d(TAG, "######epaperInfoList.get(0).getProductId()#####" + epaperInfoList.get(0).getProductId());
                        }
                        if (epaperInfoList.get(1).isSelectDelete()) {
                            Log.d(TAG, "######epaperInfoList.get(1).isSelectDelete()#####" + epaperInfoList.get(1).isSelectDelete());
                            Log.d(TAG, "######epaperInfoList.get(1).getProductId()#####" + epaperInfoList.get(1).getProductId());
                        }
                    }

                    // The third entry may be the add entry; slot 3 then behaves like the last slot
                    // in the smaller cases.
                    if (epaperInfoList.get(2).isAddEntrance()) {
                        tx_book_name3.setText("");
                        add_entran_handle3.setVisibility(VISIBLE);
                        if (isEditMode) {
                            book_desk_img_handle3.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(epaperInfoList.get(2).getCover())) {
                        Uri uri = Uri.parse(epaperInfoList.get(2).getCover());
                        setNetImg(book_desk_img3, uri, book_desk_img3.getWidth(), book_desk_img3.getHeight());
                    } else {
                        setLocalDefaultImg(book_desk_img3);
                    }
                    tx_book_name3.setText(epaperInfoList.get(2).getProductName());
                    setKaoshiImgHint(img_kaoshi3, img_free3, epaperInfoList.get(2));
                    if (isEditMode) {
                        check_box3.setChecked(epaperInfoList.get(2).isSelectDelete());
                        if (epaperInfoList.get(2).isSelectDelete()) {
                            Log.d(TAG, "######epaperInfoList.get(2).isSelectDelete()#####" + epaperInfoList.get(2).isSelectDelete());
                            Log.d(TAG, "######epaperInfoList.get(2).getProductId()#####" + epaperInfoList.get(2).getProductId());
                        }
                    }
                    break;
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Loads a network cover into the view. The request is downsampled to 300 by 420 dp converted
     * to pixels, and the view's current controller is passed as the old one so Fresco can reuse
     * it. A null URI does nothing. Any Exception or OutOfMemoryError raised while building or
     * setting the controller is caught and dropped, and the view keeps its previous image.
     */
    private void setNetImg(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        if (uri != null) {
            try {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(getContext(), 300), DisplayUtils.dip2px(getContext(), 420)))
                        .build();
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setImageRequest(request)
                        .setOldController(draweeView.getController()).build();
                draweeView.setController(draweeController);
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Shows kaoshiImg only when getRequired() is 1 and freeImg only when getIsFree() is 1; any
     * other value makes them INVISIBLE. A null entry leaves both icons as they were.
     */
    private void setKaoshiImgHint(ImageView kaoshiImg, ImageView freeImg, EpaperInfo epaperInfo) {
        if (epaperInfo != null) {
            kaoshiImg.setVisibility(epaperInfo.getRequired() == 1 ? VISIBLE : View.INVISIBLE);
            freeImg.setVisibility(epaperInfo.getIsFree() == 1 ? VISIBLE : View.INVISIBLE);
        }
    }

    private void setLocalDefaultImg(SimpleDraweeView draweeView) {
        Uri uri = Uri.parse("res:///" + R.mipmap.item_load_icon);
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(mDraweeController);
    }

    private void setAddBookImg(SimpleDraweeView draweeView) {
        Uri uri = Uri.parse("res:///" + R.mipmap.icon_add_service);
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(mDraweeController);
    }

    /**
     * Each book handle opens the add-book screen, toggles its check box in edit mode, or opens the
     * entry's catalog. Example: with a one-entry list, tapping handle 2 finds a size of at most 1
     * and opens the add-book screen.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.book_desk_img_handle1 == viewId) {
            // A missing list, too few entries or an add entry all lead to the add-book screen,
            // launched with the fragment's activity, the fragment itself and REQ_CODE_TO_ADD_BOOK.
            if (mEpaperInfoList == null || mEpaperInfoList.size() <= 0 || mEpaperInfoList.get(0).isAddEntrance()) {
                EpaperJumpManager.jumpToAddBook(R.string.go_back, mFragment.getActivity(), mFragment, EpaperFragment.REQ_CODE_TO_ADD_BOOK);
            } else {
                // In edit mode a tap flips the box instead of navigating; the check box listener
                // then posts the AddEvent.
                if (mIsEidtMode) {
                    check_box1.setChecked(!check_box1.isChecked());
                    return;
                }
                // The context is cast to Activity, so the view must be built with an Activity
                // context; the entry's server id comes from getServer(), which must not return
                // null here.
                EpaperJumpManager.jumpToCatalog(R.string.go_back, (Activity) getContext(), mEpaperInfoList.get(0)
                        , 5, -1, mEpaperInfoList.get(0).getServer().getId());
            }

        } else if (R.id.book_desk_img_handle2 == viewId) {
            if (mEpaperInfoList == null || mEpaperInfoList.size() <= 1 || mEpaperInfoList.get(1).isAddEntrance()) {
                EpaperJumpManager.jumpToAddBook(R.string.go_back, mFragment.getActivity(), mFragment, EpaperFragment.REQ_CODE_TO_ADD_BOOK);
            } else {
                if (mIsEidtMode) {
                    check_box2.setChecked(!check_box2.isChecked());
                    return;
                }
                EpaperJumpManager.jumpToCatalog(R.string.go_back, (Activity) getContext(), mEpaperInfoList.get(1)
                        , 5, -1, mEpaperInfoList.get(1).getServer().getId());
            }
        } else if (R.id.book_desk_img_handle3 == viewId) {
            if (mEpaperInfoList == null || mEpaperInfoList.size() <= 2 || mEpaperInfoList.get(2).isAddEntrance()) {
                EpaperJumpManager.jumpToAddBook(R.string.go_back, mFragment.getActivity(), mFragment, EpaperFragment.REQ_CODE_TO_ADD_BOOK);
            } else {
                if (mIsEidtMode) {
                    check_box3.setChecked(!check_box3.isChecked());
                    return;
                }
                EpaperJumpManager.jumpToCatalog(R.string.go_back, (Activity) getContext(), mEpaperInfoList.get(2)
                        , 5, -1, mEpaperInfoList.get(2).getServer().getId());
            }
        } else if (viewId == R.id.add_entran_handle1
                || viewId == R.id.add_entran_handle2
                || viewId == R.id.add_entran_handle3) {
            // Any of the three add placeholders opens the add-book screen the same way as an empty
            // book slot.
            EpaperJumpManager.jumpToAddBook(R.string.go_back, mFragment.getActivity(), mFragment, EpaperFragment.REQ_CODE_TO_ADD_BOOK);
        }
    }

    /**
     * Reports every long press as consumed without acting on it.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
