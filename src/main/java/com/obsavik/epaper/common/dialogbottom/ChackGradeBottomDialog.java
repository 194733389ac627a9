/*
 * Bottom dialog with two lists: grade and semester groups in one, and the teaching materials of
 * the chosen group in the other. initData sorts the subject's materials and groups those that
 * share grade id and semester into MaterialClassificationBean entries. It labels each group with
 * the grade name plus a semester suffix, then shows the materials of a selected group. Tapping a
 * group fills the second list. Tapping a material dismisses the dialog and passes that list and
 * the position to ItemCallBack.
 */
package com.obsavik.epaper.common.dialogbottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.adapter.CheckGradeDialogAdapter;
import com.obsavik.epaper.modules.me.adapter.CheckPublishDialogAdapter;
import com.obsavik.epaper.modules.me.bean.MaterialBean;
import com.obsavik.epaper.modules.me.bean.MaterialClassificationBean;
import com.obsavik.epaper.modules.me.bean.SubjectBean;
import com.obsavik.epaper.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 年级及教材选择bottomdialog
 */

public class ChackGradeBottomDialog extends BaseBottomDialog {

    private RecyclerView rvDialogGrade;
    private CheckGradeDialogAdapter checkGradeDialogAdapter;
    private RecyclerView rvDialogPublish;
    private CheckPublishDialogAdapter checkPublishDialogAdapter;
    /**
     * Like the other initialized fields, this is assigned after the base constructor has run
     * initView. The constructor then assigns it again.
     */
    private List<MaterialClassificationBean> gradeList = new ArrayList<>();

    private ChackGradeBottomDialog.ItemCallBack itemCallBack;
    /**
     * Suffixes that initData appends to the grade name for semester codes 1201, 1202 and 1203, in
     * that order.
     */
    private String LAST_SEMESTER = "上册";
    private String NEXT_SEMESTER = "下册";
    private String ALL_SEMESTER = "全册";

    public ChackGradeBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        gradeList = new ArrayList<>();
    }


    public void setOnItemCallBackListener(ChackGradeBottomDialog.ItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    @Override
    public void initView(Context context) {
        initViewClick();
        initRecycle(context);
    }

    /**
     * 设置点击事件
     */
    public void initViewClick() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_check_grade_dialog, null);
        contentView.findViewById(R.id.tl_close).setOnClickListener(this);
        rvDialogGrade = (RecyclerView) contentView.findViewById(R.id.rv_dialog_grade);
        rvDialogPublish = (RecyclerView) contentView.findViewById(R.id.rv_dialog_publish);
        setContentView(contentView);
    }

    /**
     * 设置RecyclerView
     */
    public void initRecycle(Context context) {
        if (checkGradeDialogAdapter == null) {
            checkGradeDialogAdapter = new CheckGradeDialogAdapter(context);
        }

        if (rvDialogGrade == null) {
            return;
        }

        rvDialogGrade.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvDialogGrade.setAdapter(checkGradeDialogAdapter);
        rvDialogGrade.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST,
                dpToPixel(0.5f, context), R.color.color_e6e6e6));
        checkGradeDialogAdapter.setOnItemClickListener(new CheckGradeDialogAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, List<MaterialClassificationBean> mList, int position) {
                // This listener refers to the second adapter, which is created further down in
                // this method, before any tap can happen.
                checkPublishDialogAdapter.setData(mList.get(position).getMaterialBeanList());
            }
        });


        if (checkPublishDialogAdapter == null) {
            checkPublishDialogAdapter = new CheckPublishDialogAdapter(context);
        }
        if (rvDialogPublish == null) {
            return;
        }
        rvDialogPublish.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvDialogPublish.setAdapter(checkPublishDialogAdapter);
        rvDialogPublish.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST,
                dpToPixel(0.5f, getContext()), R.color.color_e6e6e6));
        checkPublishDialogAdapter.setOnItemClickListener(new CheckPublishDialogAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, List<MaterialBean> mList, int position) {
                // The callback gets the group's whole material list and the tapped index, not just
                // one material.
                dismiss();
                if (itemCallBack != null) {
                    itemCallBack.onItemCallBack(mList, position);
                }
            }
        });
    }

    public void initData(SubjectBean subjectBean) {
        if (gradeList == null) {
            gradeList = new ArrayList<>();
        }
        // Groups are rebuilt from scratch on each call.
        gradeList.clear();
        List<MaterialBean> sourceT = subjectBean.getMaterial();
        // Sorts the list returned by getMaterial in place, using MaterialBean's natural ordering.
        Collections.sort(sourceT);

        for (int i = 0; i < sourceT.size(); i++) {
            MaterialBean source = sourceT.get(i);
            // This flag marks a material already placed in an earlier group during this pass. It
            // is reset as the material is skipped, so a later call starts clean. For example,
            // sorted A and B (grade 3, 1201) and C (grade 4, 1202) give group {A, B}, then B is
            // skipped, then group {C}.
            if (source.isClassified()) {
                source.setIsClassified(false);
                continue;
            }
            List<MaterialBean> materialBeanList = new ArrayList<>();
            MaterialClassificationBean materialClassificationBean = new MaterialClassificationBean();
            materialClassificationBean.setGradeId(source.getGradeId());
            materialClassificationBean.setSemester(source.getSemester());
            // A group counts as selected if any of its materials is selected. The flag is only
            // ever set to true.
            if (source.isSelected()) {
                materialClassificationBean.setSelect(source.isSelected());
            }
            // A semester code outside 1201 to 1203 leaves the grade name without a suffix.
            String gradeName_plus = source.getSemester() == 1201 ? source.getGradeName() + LAST_SEMESTER : source.getSemester() == 1202 ? source.getGradeName() + NEXT_SEMESTER
                    : source.getSemester() == 1203 ? source.getGradeName() + ALL_SEMESTER : source.getGradeName();

            materialClassificationBean.setGradeName_plus(gradeName_plus);
            materialBeanList.add(source);
            for (int j = i + 1; j < sourceT.size(); j++) {
                MaterialBean material = sourceT.get(j);
                // Every later entry is checked, not just neighbours, so grouping does not depend
                // on the sort placing equal grade and semester together.
                if (material.getGradeId() == source.getGradeId() && material.getSemester() == source.getSemester()) {
                    material.setIsClassified(true);
                    if (material.isSelected()) {
                        materialClassificationBean.setSelect(material.isSelected());
                    }
                    materialBeanList.add(material);
                }
            }

            materialClassificationBean.setMaterialBeanList(materialBeanList);
            gradeList.add(materialClassificationBean);
        }

        if (checkGradeDialogAdapter != null) {
            checkGradeDialogAdapter.setData(gradeList);
        }
        // If several groups are selected, the last one's materials end up in the second list. If
        // none is, that list is left as it was.
        for (int i = 0; i < gradeList.size(); i++) {
            MaterialClassificationBean materialClassificationBean = gradeList.get(i);
            if (materialClassificationBean.isSelect()) {
                if (checkPublishDialogAdapter != null) {
                    checkPublishDialogAdapter.setData(materialClassificationBean.getMaterialBeanList());
                }
            }
        }
    }

    /**
     * Receives the materials of the chosen group and the index of the tapped one.
     */
    public interface ItemCallBack {
        void onItemCallBack(List<MaterialBean> materialBeanList, int position);
    }

}
