/*
 * A widget that lists the subjects on a book desk, with each subject's selected textbook version
 * and selected catalogue unit. On construction it restores a cached catalogue and wires click
 * callbacks from the adapter. Later, bindData supplies subjects from the local cache or from the
 * network. The network path carries earlier material selections over to the fresh list, joins the
 * selected version ids and fetches their catalogues. Catalogue results pass through a sync step
 * that keeps each subject's previously shown leaf unit or picks the first leaf, then go to the
 * adapter and are serialized. The unitId-keyed maps link these steps.
 */
package com.obsavik.epaper.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.EVariableGlobal;
import com.obsavik.epaper.common.dialogbottom.CatalogBottomDialog;
import com.obsavik.epaper.common.dialogbottom.ChackGradeBottomDialog;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.me.adapter.NewBookDeskAdapter;
import com.obsavik.epaper.modules.me.bean.BookDeskBean;
import com.obsavik.epaper.modules.me.bean.BookDeskCataloguesBean;
import com.obsavik.epaper.modules.me.bean.CatalogueUnitBean;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.MaterialBean;
import com.obsavik.epaper.modules.me.bean.RefreshNewBookDesk;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.ViewUtil;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaoCaiTongBuItemView extends LinearLayout {
    /**
     * Used only as the log tag for the bindData and material-change messages.
     */
    private static final String TAG = "JiaoCaiTongBuItemView";
    /**
     * The context used to show or hide the progress indicator and to launch the study screen; it
     * is assigned in the single-argument constructor.
     */
    private Context mContext;
    /**
     * The book desk passed to bindData, and the object written under the home-page key whenever
     * the subject list is saved.
     */
    private BookDeskBean mBookDeskBean;
    private NewBookDeskAdapter mNewBookDeskAdapter;
    private NewBookDeskAdapter.OnMaterItemClicklistener mOnMaterItemClicklistener;
    private ChackGradeBottomDialog chackGradeBottomDialog;
    private CatalogBottomDialog catalogBottomDialog;
    /**
     * The catalogue object written under the catalogue key. Restoring from the cache, syncing
     * network data and unit changes all replace or update it before it is saved.
     */
    private BookDeskCataloguesBean mBookDeskCatalogueBean = new BookDeskCataloguesBean();
    /**
     * The same instance is handed to the adapter, so this list's contents are replaced in place
     * and never reassigned.
     */
    private final List<SubjectBean> mSubjectBeanList = new ArrayList<>();

    /**
     * Unlike the subject list, this field is reassigned to the list inside the current catalogue
     * bean. The adapter receives each new reference through updateCatalogueList, and entries are
     * indexed by subject position.
     */
    private List<BookDeskCataloguesBean.CataloguesBean> mCataloguesBeanList = new ArrayList<>();
    /**
     * Indexed by subject position in the catalogue fetch callback.
     * Entries are appended only for subjects with a selected material, so a subject without
     * materials adds no entry.
     */
    private final ArrayList<String> mVersionIdList = new ArrayList<>();
    /**
     * Maps unitId to the selected leaf unit that is currently displayed. Newly fetched catalogues
     * look up their leaves here so a selection survives a refresh.
     */
    private HashMap<String, CatalogueUnitBean> mShowingCatalogueUnitBeans = new HashMap<>();
    /**
     * A staging map filled during a catalogue sync. Only at the end of a successful sync does it
     * replace the contents of the showing map.
     */
    private HashMap<String, CatalogueUnitBean> mReadyShowCatalogueUnitBeans = new HashMap<>();

    /**
     * All constructors end here: the item layout is inflated first, so init can find the recycler
     * view inside it.
     */
    public JiaoCaiTongBuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_kewaituozhan_item, this);
        init();
        initEvent();
    }

    /**
     * Chains to the two-argument constructor and only then stores the context, so mContext is
     * still unset while init runs.
     */
    public JiaoCaiTongBuItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public JiaoCaiTongBuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the list, its adapter and its click handlers, then creates the two bottom dialogs
     * that those handlers use.
     */
    private void init() {
        //初始化教材目录
        SerializableManager.getInstance().deSerialize("SHARE_KEY_BOOK_DESK_CATALOGUE", new BaseCallBack() {
            @Override
            public void failed(int errorCode, Object failMsg) {
                // The coded failure path falls through to the single-argument failure, which does
                // nothing, so a missing or unreadable cache leaves the empty default catalogue in
                // place.
                failed(failMsg);
            }

            @Override
            public void success(Object successMsg) {
                if (successMsg != null) {
                    try {
                        // Any cast or update error is swallowed, so a corrupt cache entry has the
                        // same effect as no cache.
                        mBookDeskCatalogueBean = (BookDeskCataloguesBean) successMsg;
                        updateCataloguesBeanLocal(mBookDeskCatalogueBean);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void failed(Object failMsg) {
            }
        });
        // The layout's own vertical scrolling is disabled, so the list leaves scrolling to the
        // layout that contains it.
        RecyclerView rcvMaterials = (RecyclerView) findViewById(R.id.recycler_view);
        rcvMaterials.setFocusable(false);
        rcvMaterials.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A half-dp divider in the line colour is drawn between rows; the class name indicates
        // that the divider after the last row is hidden.
        rcvMaterials.addItemDecoration(new DividerItemDecorationLastHide(getContext(),
                DividerItemDecoration.VERTICAL_LIST,
                ViewUtil.dip2px(getContext(), 0.5f),
                R.color.def_line_color));
        mNewBookDeskAdapter = new NewBookDeskAdapter(getContext(), mSubjectBeanList, mCataloguesBeanList);
        rcvMaterials.setAdapter(mNewBookDeskAdapter);
        // A guide dialog built by the adapter is shown only while the book desk fragment flag is
        // set, and showing it also sets the global flag that a guide is on screen.
        mNewBookDeskAdapter.setOnDialogCreatedListener(dialog -> {
            if (EVariableGlobal.CHECKED_FRAGMENT_BOOKDESK) {
                if (dialog != null) {
                    EVariableGlobal.CHECKED_GUIDE_DIALOG_SHOWING = true;
                    dialog.show();
                }
            }
        });
        // Each handler receives the subject position, which indexes mSubjectBeanList,
        // mCataloguesBeanList and mVersionIdList alike.
        mOnMaterItemClicklistener = new NewBookDeskAdapter.OnMaterItemClicklistener() {
            @Override
            public void onClickChangeMoudle(int subjectPosition, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean catalogueBean, String subjectName) {
                if (catalogueBean == null) {
                    return;
                }
                // Repeated taps that fail the click-interval check are ignored here and in the
                // other handlers.
                if (!DoubleClickCheckUtils.vertify500Duration()) {
                    return;
                }
                try {
                    catalogBottomDialog.initData(catalogueBean.getData(), catalogueBean.getVersionId());
                    // The listener is set again on every click, so it captures the subject
                    // position of the latest tap. After the dialog returns, only that subject's
                    // unit tree changes selection, and the list is then reattached, redrawn and
                    // saved.
                    catalogBottomDialog.setOnItemCallBackListener(catalogueUnitBean -> {
                        //更新这个目录某item显示
                        List<CatalogueUnitBean> catalogueUnitBeanList = mCataloguesBeanList.get(subjectPosition).getData();
                        setSelectedCataloguesUnitBean(catalogueUnitBeanList, catalogueUnitBean);
                        mBookDeskCatalogueBean.setCatalogues(mCataloguesBeanList);
                        updateCataloguesAdapterAndSaveLocal();
                    });
                    catalogBottomDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClickChangeMaterial(int subjectPosition, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean catalogueBean, MaterialBean materialBean) {
                if (!DoubleClickCheckUtils.vertify500Duration()) {
                    return;
                }
                // Changing material needs a fresh catalogue from the server, so an offline tap
                // only shows the no-network toast.
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                    return;
                }
                try {
                    chackGradeBottomDialog.initData(subjectBean);
                    chackGradeBottomDialog.setOnItemCallBackListener((list, position) -> {
                        if (list != null) {
                            MaterialBean changedMaterialBean = list.get(position);
                            // Picking the version that is already selected does nothing; any other
                            // version fetches its catalogue with isChangeMaterial true, so the
                            // material selection flips only after the fetch succeeds.
                            if (changedMaterialBean.getVersionId() == materialBean.getVersionId()) {
                                return;
                            }
                            Log.e(TAG, "onItemCallBack: " + changedMaterialBean.getVersionId() + "  " + changedMaterialBean.getVersionName());
                            getBookDeskItemCatalogue("" + changedMaterialBean.getVersionId(), subjectPosition, true, changedMaterialBean);
                        }
                    });
                    chackGradeBottomDialog.show();
                } catch (Exception e) {
                }
            }

            // Launches the study screen with the selected material's book ids and the selected
            // unit. When no leaf is selected, the unit id and name are passed as empty strings.
            @Override
            public void onClickStartStudy(int subjectPosition, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean catalogueBean) {
                if (!DoubleClickCheckUtils.vertify500Duration()) {
                    return;
                }
                try {
                    List<MaterialBean> materialBeanList = subjectBean.getMaterial();
                    String bookIds = getBookIds(materialBeanList);
                    List<CatalogueUnitBean> catalogueUnitBeanList = catalogueBean.getData();
                    CatalogueUnitBean selectedCatalogueBean = getSelectedCataloguesUnitBean(catalogueUnitBeanList);

                    String unitId = "";
                    String unitName = "";
                    if (selectedCatalogueBean != null) {
                        unitId = selectedCatalogueBean.getUnitid();
                        unitName = selectedCatalogueBean.getName();
                    }

                    //开始学习按钮
                    EpaperJumpManager.jumpToNewBookContentFromDesk(R.string.go_back, (Activity) mContext, bookIds, unitId, unitName, true);
                } catch (Exception e) {
                }

            }

            @Override
            public void onClickRefreshCatalogue(int subjectPosition, SubjectBean subjectBean, BookDeskCataloguesBean.CataloguesBean catalogueBean) {
                // A subject with no selected material does nothing.
                List<MaterialBean> materialBeanList = subjectBean == null ? null : subjectBean.getMaterial();
                // Refetches the catalogue for the currently selected version without changing
                // material. The success handler then keeps the shown unit if its id is still
                // present, or else selects the first leaf.
                MaterialBean selectedMaterialBean = materialBeanList == null ? null : getMaterialBean(materialBeanList);
                if (selectedMaterialBean == null) {
                    return;
                }
                String versionId = selectedMaterialBean.getVersionId() + "";
                getBookDeskItemCatalogue(versionId, subjectPosition, false, null);
            }
        };
        // The dialogs are created after the listener is set, but the handlers only use them when a
        // click arrives.
        mNewBookDeskAdapter.setOnMaterItemClicklistener(mOnMaterItemClicklistener);
        initDialogFragment();
    }

    /**
     * Loads subjects from the local desk as they are stored, trusting their selected flags. It
     * appends the version id of every selected material to mVersionIdList and then redraws.
     */
    private void updateMaterialItemBeansLocal(List<SubjectBean> subjectBeanList) {
        if (subjectBeanList == null) {
            return;
        }
        mSubjectBeanList.clear();
        mSubjectBeanList.addAll(subjectBeanList);
        try {
            for (SubjectBean subjectBean : subjectBeanList) {
                List<MaterialBean> materialBeanList = subjectBean.getMaterial();
                if (materialBeanList != null) {
                    for (MaterialBean materialBean : materialBeanList) {
                        if (materialBean.isSelected()) {
                            mVersionIdList.add(materialBean.getVersionId() + "");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        mNewBookDeskAdapter.updateSubjectBeanList(mSubjectBeanList);
    }

    /**
     * Adopts a cached catalogue. Every selected leaf is recorded in the showing map so that later
     * network data can restore those selections.
     */
    private void updateCataloguesBeanLocal(BookDeskCataloguesBean cataloguesBean) {
        if (cataloguesBean == null) {
            return;
        }
        // Takes the bean's own list by reference, so later selection changes mutate the object
        // that gets serialized.
        mCataloguesBeanList = cataloguesBean.getCatalogues();
        if (mCataloguesBeanList != null) {
            for (int i = 0; i < mCataloguesBeanList.size(); i++) {
                BookDeskCataloguesBean.CataloguesBean catalogueBean = mCataloguesBeanList.get(i);
                if (catalogueBean.getData() != null) {
                    List<CatalogueUnitBean> catalogueUnitBeanList = catalogueBean.getData();
                    setSelectedCataloguesUnitBeanLocal(catalogueUnitBeanList);
                }
            }
            mNewBookDeskAdapter.updateCatalogueList(mCataloguesBeanList);
        }
    }

    /**
     * Depth-first walk that records every selected leaf, not only the first, under its unitId. It
     * returns the same list it was given, so setChildren stores the same reference back.
     */
    private List<CatalogueUnitBean> setSelectedCataloguesUnitBeanLocal(List<CatalogueUnitBean> catalogueUnitBeanList) {
        try {
            if (catalogueUnitBeanList != null && catalogueUnitBeanList.size() > 0) {
                for (int i = 0; i < catalogueUnitBeanList.size(); i++) {
                    CatalogueUnitBean catalogueUnitBean = catalogueUnitBeanList.get(i);
                    if (catalogueUnitBean.getChildren() != null && catalogueUnitBean.getChildren().size() > 0) {
                        List<CatalogueUnitBean> childrenList = setSelectedCataloguesUnitBeanLocal(catalogueUnitBean.getChildren());
                        catalogueUnitBean.setChildren(childrenList);
                    } else {
                        if (catalogueUnitBean.isSelected()) {
                            mShowingCatalogueUnitBeans.put(catalogueUnitBean.getUnitid(), catalogueUnitBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return catalogueUnitBeanList;
    }

    /**
     * Merges fresh network subjects with the current local ones before they replace
     * mSubjectBeanList. For each subject with materials, one rule picks the selection, and
     * mVersionIdList is rebuilt in the same pass.
     */
    private void updateMaterialItemBeansFromNet(List<SubjectBean> subjectBeanList) {
        if (subjectBeanList == null) {
            return;
        }
        Clazz clazz = EApplication.getInstance().getClazz();
        // With no class, or a class whose grade id is 0, a fixed default grade id is used for the
        // grade-matching fallback.
        if (clazz == null || clazz.getGradeId() == 0) {
            clazz = new Clazz();
            clazz.setGradeId(1107);
        }
        try {
            // Cleared here because the pass below appends the selected version id of each subject
            // in order.
            mVersionIdList.clear();
            for (int i = 0; i < subjectBeanList.size(); i++) {
                SubjectBean subjectBean = subjectBeanList.get(i);
                List<MaterialBean> materialBeanList = subjectBean.getMaterial();
                if (materialBeanList != null && materialBeanList.size() > 0) {
                    boolean hasSetSelected = false;
                    for (int j = 0; j < materialBeanList.size(); j++) {
                        MaterialBean netMaterialBean = materialBeanList.get(j);
                        // For every network material, the labelled break stops the search at the
                        // first local material with the same versionId in any local subject and
                        // copies that material's selected flag, true or false. Every selected
                        // match appends its id, so a subject with two previously selected versions
                        // adds two entries.
                        loop:
                        for (SubjectBean localSubjectBean : mSubjectBeanList) {
                            List<MaterialBean> localMaterialBeanList = localSubjectBean.getMaterial();
                            if (localMaterialBeanList == null) {
                                continue;
                            }
                            for (int k = 0; k < localMaterialBeanList.size(); k++) {
                                MaterialBean localMaterialBean = localMaterialBeanList.get(k);
                                if (localMaterialBean.getVersionId() == netMaterialBean.getVersionId()) {
                                    if (localMaterialBean.isSelected()) {
                                        mVersionIdList.add(netMaterialBean.getVersionId() + "");
                                        hasSetSelected = true;
                                    }
                                    netMaterialBean.setSelected(localMaterialBean.isSelected());
                                    break loop;
                                }
                            }
                        }
                    }
                    // The second rule applies when no local selection carried over: pick the first
                    // material whose grade id equals the class grade. For example, with class
                    // grade 5 and materials of grades 4 and 5, the second material is selected.
                    if (!hasSetSelected) {
                        for (int f = 0; f < materialBeanList.size(); f++) {
                            MaterialBean materialBean = materialBeanList.get(f);
                            if (materialBean.getGradeId() == clazz.getGradeId()) {
                                //跟设备班级对应的
                                materialBean.setSelected(true);
                                mVersionIdList.add(materialBean.getVersionId() + "");
                                hasSetSelected = true;
                                break;
                            }
                        }
                    }
                    // The last fallback selects the first material, so every subject with at least
                    // one material ends with a selection.
                    if (!hasSetSelected && materialBeanList != null && materialBeanList.size() > 0) {
                        MaterialBean materialBean = materialBeanList.get(0);
                        materialBean.setSelected(true);
                        mVersionIdList.add(materialBean.getVersionId() + "");
                    }
                }
            }
        } catch (Exception e) {

        }
        // The list is replaced only after the merge, because the loop above reads the old local
        // selections from mSubjectBeanList.
        mSubjectBeanList.clear();
        mSubjectBeanList.addAll(subjectBeanList);
        // Redraws the subjects and saves the desk; the caller then fetches catalogues using the
        // ids gathered above.
        updateSubjectBeanListAdapterAndSaveLocal();
    }

    /**
     * Depth-first search for the first leaf whose unitId is a key in the showing map with a
     * selected value. That leaf is marked selected, staged in the ready map, and true is returned,
     * so the search stops at that first match.
     */
    private boolean synSelectedCatalogueUnitBean(List<CatalogueUnitBean> catalogueUnitBeanList) {
        try {
            for (int i = 0; i < catalogueUnitBeanList.size(); i++) {
                CatalogueUnitBean catalogueUnitBean = catalogueUnitBeanList.get(i);
                if (catalogueUnitBean.getChildren() != null && catalogueUnitBean.getChildren().size() > 0) {
                    if (synSelectedCatalogueUnitBean(catalogueUnitBean.getChildren())) {
                        return true;
                    }
                } else {
                    // The entry set is scanned and keys are compared with equals, so a leaf with a
                    // null unitId throws, and the catch returns false.
                    for (Map.Entry<String, CatalogueUnitBean> entry : mShowingCatalogueUnitBeans.entrySet()) {
                        if (entry.getKey().equals(catalogueUnitBean.getUnitid())) {
                            if (entry.getValue().isSelected()) {
                                catalogueUnitBean.setSelected(true);
                                mReadyShowCatalogueUnitBeans.put(catalogueUnitBean.getUnitid(), catalogueUnitBean);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same search as above, but used for a single-subject fetch. A top-level leaf match is only
     * marked selected, while a match found under children goes through the staging version and
     * also lands in the ready map.
     */
    private boolean synSelectedItemCatalogueUnitBean(List<CatalogueUnitBean> catalogueUnitBeanList) {
        try {
            for (int i = 0; i < catalogueUnitBeanList.size(); i++) {
                CatalogueUnitBean catalogueUnitBean = catalogueUnitBeanList.get(i);
                if (catalogueUnitBean.getChildren() != null && catalogueUnitBean.getChildren().size() > 0) {
                    if (synSelectedCatalogueUnitBean(catalogueUnitBean.getChildren())) {
                        return true;
                    }
                } else {
                    for (Map.Entry<String, CatalogueUnitBean> entry : mShowingCatalogueUnitBeans.entrySet()) {
                        if (entry.getKey().equals(catalogueUnitBean.getUnitid())) {
                            if (entry.getValue().isSelected()) {
                                catalogueUnitBean.setSelected(true);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Makes the given unit the only selected leaf in one subject's tree. Matching leaves are put
     * in the showing map, and every other leaf is deselected and removed from it, so other
     * subjects' entries stay untouched.
     */
    private List<CatalogueUnitBean> setSelectedCataloguesUnitBean(List<CatalogueUnitBean> catalogueUnitBeanList, CatalogueUnitBean selectCatalogueUnitBean) {
        try {
            if (catalogueUnitBeanList != null && catalogueUnitBeanList.size() > 0) {
                for (int i = 0; i < catalogueUnitBeanList.size(); i++) {
                    CatalogueUnitBean catalogueUnitBean = catalogueUnitBeanList.get(i);
                    if (catalogueUnitBean.getChildren() != null && catalogueUnitBean.getChildren().size() > 0) {
                        List<CatalogueUnitBean> childrenList = setSelectedCataloguesUnitBean(catalogueUnitBean.getChildren(), selectCatalogueUnitBean);
                        catalogueUnitBean.setChildren(childrenList);
                    } else {
                        if (catalogueUnitBean.getUnitid().equals(selectCatalogueUnitBean.getUnitid())) {
                            catalogueUnitBean.setSelected(true);
                            mShowingCatalogueUnitBeans.put(catalogueUnitBean.getUnitid(), catalogueUnitBean);
                        } else {
                            catalogueUnitBean.setSelected(false);
                            mShowingCatalogueUnitBeans.remove(catalogueUnitBean.getUnitid());
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return catalogueUnitBeanList;
    }

    /**
     * Returns the first selected leaf in depth-first order, or null when there is none, for an
     * empty or null list, or when an exception is swallowed.
     */
    private CatalogueUnitBean getSelectedCataloguesUnitBean(List<CatalogueUnitBean> catalogueUnitBeanList) {
        try {
            if (catalogueUnitBeanList != null && catalogueUnitBeanList.size() > 0) {
                for (int i = 0; i < catalogueUnitBeanList.size(); i++) {
                    CatalogueUnitBean catalogueUnitBean = catalogueUnitBeanList.get(i);
                    if (catalogueUnitBean.getChildren() != null && catalogueUnitBean.getChildren().size() > 0) {
                        CatalogueUnitBean unitBean = getSelectedCataloguesUnitBean(catalogueUnitBean.getChildren());
                        if (unitBean != null) {
                            return unitBean;
                        }
                    } else {
                        if (catalogueUnitBean.isSelected()) {
                            return catalogueUnitBean;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Selects the first leaf by always following the first child down. For example,
     * [Unit1[Lesson1, Lesson2], Unit2] selects Lesson1 and stages it in the ready map. Only index
     * 0 is visited at each level.
     */
    private List<CatalogueUnitBean> getLastLevelCataloguesUnitBean(List<CatalogueUnitBean> catalogueUnitBeanList) {
        try {
            if (catalogueUnitBeanList != null && catalogueUnitBeanList.size() > 0) {
                CatalogueUnitBean catalogueUnitBean = catalogueUnitBeanList.get(0);
                if (catalogueUnitBean.getChildren() != null && catalogueUnitBean.getChildren().size() > 0) {
                    List<CatalogueUnitBean> remainList = getLastLevelCataloguesUnitBean(catalogueUnitBean.getChildren());
                    catalogueUnitBean.setChildren(remainList);
                } else {
                    catalogueUnitBean.setSelected(true);
                    mReadyShowCatalogueUnitBeans.put(catalogueUnitBean.getUnitid(), catalogueUnitBean);
                }
            }
        } catch (Exception e) {

        }
        return catalogueUnitBeanList;
    }


    /**
     * Syncs a whole fetched catalogue against the current selection. For each subject, it keeps
     * the previously shown leaf if that id is present, or else selects the first leaf.
     */
    private void synCataloguesBean(BookDeskCataloguesBean newCatalogueBean) {
        if (newCatalogueBean == null) {
            return;
        }
        try {
            // Cleared first so that only leaves chosen in this pass end up in the showing map.
            mReadyShowCatalogueUnitBeans.clear();
            List<BookDeskCataloguesBean.CataloguesBean> newCataloguesBeanList = newCatalogueBean.getCatalogues();
            if (newCataloguesBeanList != null) {
                for (int i = 0; i < newCataloguesBeanList.size(); i++) {
                    BookDeskCataloguesBean.CataloguesBean newCatalogueBeanItem = newCataloguesBeanList.get(i);
                    if (newCatalogueBeanItem.getData() != null) {
                        List<CatalogueUnitBean> catalogueUnitBeanList = newCatalogueBeanItem.getData();
                        if (synSelectedCatalogueUnitBean(catalogueUnitBeanList)) {
                            continue;
                        } else if (catalogueUnitBeanList.size() > 0) {
                            // This default runs only when no earlier selection matched and the
                            // subject has units, so an empty subject selects nothing.
                            getLastLevelCataloguesUnitBean(catalogueUnitBeanList);
                        }
                    }
                }
                // Fields and the showing map are swapped only after every subject is processed.
                // Null catalogues, or an exception part-way, leave the previous state as it was,
                // although the fetched units may already be mutated.
                mCataloguesBeanList = newCataloguesBeanList;
                mBookDeskCatalogueBean = newCatalogueBean;
                mShowingCatalogueUnitBeans.clear();
                mShowingCatalogueUnitBeans.putAll(mReadyShowCatalogueUnitBeans);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called for the bulk fetch: sync first so the adapter and the cache receive the data with
     * selections already applied.
     */
    private void updateCataloguesBeanFromNet(BookDeskCataloguesBean newCatalogueBean) {
        synCataloguesBean(newCatalogueBean);
        updateCataloguesAdapterAndSaveLocal();
    }

    /**
     * Every catalogue change ends here, so what is displayed and what is cached come from the same
     * list and bean.
     */
    private void updateCataloguesAdapterAndSaveLocal() {
        mNewBookDeskAdapter.updateCatalogueList(mCataloguesBeanList);
        SerializableManager.getInstance().serialize("SHARE_KEY_BOOK_DESK_CATALOGUE", mBookDeskCatalogueBean);
    }

    /**
     * Fetches one version's catalogue for a single subject, used both to refresh and to change
     * material. A progress indicator is shown only when the context is a BaseActivity, and every
     * callback path hides it.
     */
    private void getBookDeskItemCatalogue(String versionId, int subjectPosition, boolean isChangeMaterial, MaterialBean materialBean) {
        if (TextUtils.isEmpty(versionId)) {
            return;
        }
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showCricleProgress();
        }
        EpaperDao.getInstance().getBookDeskCatalogue(versionId, new BaseExtCallBack(mContext) {

            @Override
            public void failed(int errorCode, Object failMsg) {
                super.failed(errorCode, failMsg);
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).hideCricleProgress();
                }
                if (failMsg != null) {
                    // Two specific error codes produce no toast; any other coded failure with a
                    // message shows the server error.
                    if (errorCode == 17 || errorCode == 27) {
                    } else {
                        ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                    }
                }
            }

            @Override
            public void failed(Object errorMsg) {
                super.failed(errorMsg);
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).hideCricleProgress();
                }
                // An uncoded failure toasts no-network when offline, or a timeout message for a
                // Volley TimeoutError; other errors stay silent.
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                } else if (errorMsg instanceof TimeoutError) {
                    ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
                }
            }

            @Override
            public void success(Object result) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).hideCricleProgress();
                }
                try {
                    if (result != null && result instanceof BookDeskCataloguesBean) {
                        BookDeskCataloguesBean catalogueBean = (BookDeskCataloguesBean) result;
                        // The single-version response is expected to hold that subject's catalogue
                        // first. An empty list throws, and the catch drops the result silently.
                        BookDeskCataloguesBean.CataloguesBean catalogueBeanNow = catalogueBean.getCatalogues().get(0);
                        List<CatalogueUnitBean> catalogueUnitBeanList = catalogueBeanNow.getData();
                        if (synSelectedItemCatalogueUnitBean(catalogueUnitBeanList)) {
                        } else if (catalogueUnitBeanList.size() > 0) {
                            getLastLevelCataloguesUnitBean(catalogueUnitBeanList);
                        }
                        // Replaces only the entry at the tapped position. The bean serialized next
                        // is assumed to share this list, as set up by the sync and restore paths.
                        mCataloguesBeanList.set(subjectPosition, catalogueBeanNow);
                        updateCataloguesAdapterAndSaveLocal();
                        if (isChangeMaterial) {
                            // Runs only after the catalogue arrived, so a failed fetch keeps the
                            // old material selected. Exactly the material with the chosen
                            // versionId becomes selected.
                            List<MaterialBean> materialBeanList = mSubjectBeanList.get(subjectPosition).getMaterial();
                            for (int i = 0; i < materialBeanList.size(); i++) {
                                if (materialBean.getVersionId() == materialBeanList.get(i).getVersionId()) {
                                    materialBeanList.get(i).setSelected(true);
                                    // The size check skips the id update when the list has no
                                    // entry at this position, because a subject without a selected
                                    // material never added one.
                                    if (mVersionIdList != null && mVersionIdList.size() > subjectPosition) {
                                        mVersionIdList.set(subjectPosition, materialBean.getVersionId() + "");
                                    }
                                } else {
                                    materialBeanList.get(i).setSelected(false);
                                }
                            }
                            updateSubjectBeanListAdapterAndSaveLocal();
                        }
                    } else {
                        ToastUtil.INSTANCE.toastCenterError(R.string.server_error);
                    }
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * Bulk fetch for a comma-joined id list. An empty list returns before any request, and
     * failures show nothing beyond the base callback's handling.
     */
    private void getBookDeskCatalogue(String versionIds) {
        if (TextUtils.isEmpty(versionIds)) {
            return;
        }
        EpaperDao.getInstance().getBookDeskCatalogue(versionIds, new BaseExtCallBack(getContext()) {

            @Override
            public void failed(int errorCode, Object failMsg) {
                super.failed(errorCode, failMsg);

            }

            @Override
            public void failed(Object errorMsg) {
                super.failed(errorMsg);
            }

            @Override
            public void success(Object result) {
                // Results of any other type are ignored, so the cached catalogue stays as it was.
                if (result != null && result instanceof BookDeskCataloguesBean) {
                    //更新数据
                    BookDeskCataloguesBean catalogueBean = (BookDeskCataloguesBean) result;
                    updateCataloguesBeanFromNet(catalogueBean);
                }
            }
        });
    }

    /**
     * Currently empty; the constructor still calls it after init.
     */
    private void initEvent() {

    }

    //选择版本和章节弹框
    private void initDialogFragment() {
        // Each dialog is created once and reused; the handlers reset its data and listener on
        // every open.
        if (chackGradeBottomDialog == null) {
            chackGradeBottomDialog = new ChackGradeBottomDialog(getContext(), R.style.DialogStyleGuide);
        }
        chackGradeBottomDialog.setCanceledOnTouchOutside(true);
        if (catalogBottomDialog == null) {
            catalogBottomDialog = new CatalogBottomDialog(getContext(), R.style.DialogStyleGuide);
        }
        catalogBottomDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Joins ids with commas and no trailing comma, e.g. ["12", "34"] gives "12,34". A null or
     * empty list gives "", which makes the catalogue fetch return early.
     */
    private String getVersionIds(ArrayList<String> versionIdList) {
        if (versionIdList != null && versionIdList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < versionIdList.size(); i++) {
                if (i == versionIdList.size() - 1) {
                    sb.append(versionIdList.get(i));
                } else {
                    sb.append(versionIdList.get(i));
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Joins the book ids of selected materials, e.g. one selected material with books 7 and 8
     * gives "7,8". Any exception, such as a null list, yields "".
     */
    private String getBookIds(List<MaterialBean> materialBeanList) {
        try {
            StringBuilder sb = new StringBuilder();
            for (MaterialBean materialBean : materialBeanList) {
                if (materialBean.isSelected()) {
                    List<MaterialBean.BooksBean> booksBeanList = materialBean.getBooks();
                    for (int i = 0; i < booksBeanList.size(); i++) {
                        MaterialBean.BooksBean booksBean = booksBeanList.get(i);
                        if (i == booksBeanList.size() - 1) {
                            sb.append(booksBean.getBookId());
                        } else {
                            sb.append(booksBean.getBookId());
                            sb.append(",");
                        }
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the first selected material, or null when none is selected; an empty list also gives
     * null.
     */
    private MaterialBean getMaterialBean(List<MaterialBean> materialBeanList) {
        for (MaterialBean materialBean : materialBeanList) {
            if (materialBean.isSelected()) {
                return materialBean;
            }
        }
        return null;
    }

    /**
     * 更新学科列表
     */
    private void updateSubjectBeanListAdapterAndSaveLocal() {
        // The subject list is redrawn from mSubjectBeanList, but the object written to storage is
        // mBookDeskBean from bindData.
        mNewBookDeskAdapter.updateSubjectBeanList(mSubjectBeanList);
        SerializableManager.getInstance().serialize("SHARE_KEY_BOOK_DESK_HOME_PAGE", mBookDeskBean);
    }


    /**
     * Entry point for data. Local data is shown as stored and announced with a RefreshNewBookDesk
     * event. Network data is merged and then drives a catalogue fetch.
     */
    public void bindData(BookDeskBean bookDeskBean, List<SubjectBean> subjectBeanList, boolean isLocalBookDesk) {
        mBookDeskBean = bookDeskBean;

        Log.e(TAG, "bindData:isLocal " + isLocalBookDesk);

        if (isLocalBookDesk) {
            updateMaterialItemBeansLocal(subjectBeanList);
            EventBus.getDefault().post(new RefreshNewBookDesk(true));
        } else {
            updateMaterialItemBeansFromNet(subjectBeanList);
            // Must follow the merge, because the merge is what fills mVersionIdList with one
            // selected version per subject.
            String versionIds = getVersionIds(mVersionIdList);
            getBookDeskCatalogue(versionIds);
        }

    }

}
