/*
 * Renders a catalogue of up to three levels as nested, collapsible rows inside this vertical
 * LinearLayout, and forwards taps on leaf rows to an ItemClick listener. Data enters through
 * setCatalogueInfos, which flattens the tree into the node list, or through setNodes. Either path
 * then calls bindLinearLayout to rebuild every row view. Each node that has children gets a hidden
 * child container whose view id equals the node id, and later nodes find their parent container by
 * that id. Exam, form and download settings are read only while rows are built, so they must be
 * set before the data.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.CatalogueInfo;
import com.obsavik.epaper.modules.epaper.bean.Node;
import com.obsavik.epaper.modules.epaper.bean.PackageInfo;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.application.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayersView extends LinearLayout {


    private final String TAG = "LayersView";
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Flat list in depth-first order: each parent comes before its children. bindLinearLayout
     * depends on that order because a child can only be attached once its parent's container
     * exists.
     */
    private List<Node> nodes = new ArrayList<>();
    /**
     * May be null, in which case taps on leaf rows do nothing.
     */
    private ItemClick cilck;
    /**
     * When true, top-level leaves are drawn with getContextView instead of getLastView, and
     * setNodes appends an extra help node.
     */
    private boolean isPack;

    /**
     * 考试已通过的章节 id
     */
    private List<String> bookchapters;
    private int form;//为 2 或 7 时目录置灰

    private int kaoShi;//是否考试 1：考试
    private List<CatalogueInfo> catalogueInfos;
    /**
     * Holds only the top-level row views in display order, so sort() can reorder them while nested
     * rows stay inside their parents.
     */
    private List<View> layoutList = new ArrayList<>();
    private boolean sortState = true;
    private List<DownLoadInfo> mDownLoadInfoList;

    public LayersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Rebuilds the node list and all views at once, so setKaoShi, setForm, setBookchapters and
     * setmDownLoadInfoList must be called first to affect the new rows.
     */
    public void setCatalogueInfos(List<CatalogueInfo> catalogueInfos) {
        this.catalogueInfos = catalogueInfos;
        sortNode(catalogueInfos);
        bindLinearLayout();
    }

    public void setBookchapters(List<String> bookchapters) {
        this.bookchapters = bookchapters;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public void setKaoShi(int kaoShi) {
        this.kaoShi = kaoShi;
    }

    /**
     * @param state true 正序，反之 逆序
     */
    public void setSortState(boolean state) {
        sortState = state;
    }


    /**
     * Linear search for an exact id match. A null list counts as not passed, so with kaoShi == 1
     * every leaf is then shown locked.
     */
    private boolean isKaoshiPass(String id) {
        if (bookchapters == null) return false;
        for (int i = 0; i < bookchapters.size(); i++) {
            if (bookchapters.get(i).equals(id)) return true;
        }
        return false;
    }

    /**
     * Reverses only the top-level rows and re-adds them. It then flips sortState and returns the
     * new value, e.g. true becomes false after the first call. A later bindLinearLayout restores
     * the original order but leaves sortState unchanged.
     */
    public boolean sort() {
        Collections.reverse(layoutList);
        removeAllViews();
        for (int i = 0; i < layoutList.size(); i++) {
            addView(layoutList.get(i));
        }

        if (sortState) {
            sortState = false;
        } else {
            sortState = true;
        }

        return sortState;
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and rebuilds every row from the node list. Top-level nodes (pId 0) are added to this
     * view directly; any other node is added to the container whose id equals its pId. A node
     * whose parent container is not found is skipped silently.
     */
    public void bindLinearLayout() {

        layoutList.clear();
        int nodeSize = nodes.size();
        removeAllViews();
        Log.d(TAG, "#########bindLinearLayout count##########" + nodeSize);
        for (int position = 0; position < nodeSize; position++) {
            final Node node = nodes.get(position);

            //进行分层,首先第一层目录
            if (node.getpId() == 0) {
                View layout;
                //最后一个radio view
                if (node.getChildren() == null || node.getChildren().size() <= 0) {
                    if (isPack) {
                        layout = getContextView(node);
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClick(node.getId(), v, node);
                            }
                        });
                    } else {
                        layout = getLastView(node, true);
                        // The index into the flat node list is captured so the listener gets the
                        // tapped node's position in that list.
                        final int finalPosition = position;
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cilck != null) {
                                    // The listener acts as a gate. If it returns false,
                                    // lastItemClick is not called. The root passed in is whatever
                                    // sits first in the node list at tap time.
                                    if (!cilck.freeForLearnContralItemClick(finalPosition, node, nodes.get(0))) {
                                        return;
                                    }
                                    cilck.lastItemClick(node, v);
                                }
                            }
                        });
                    }
                } else {
                    layout = getContextView(node);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClick(node.getId(), v, node);
                        }
                    });
                }

                addView(layout);
                // A child container starts GONE, and the itemClick call right after adding it
                // toggles it to VISIBLE. Every group therefore starts expanded, with the icons in
                // the expanded state.
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.first_lin);
                    if (linearLayout != null) {
                        linearLayout.addView(getLinearLayout(node.getId()));
                        itemClick(node.getId(), layout, node);
                    }
                }
                layoutList.add(layout);
            } else {
                // findViewById searches the whole subtree, so this finds the container made by
                // getLinearLayout for the parent with that id.
                LinearLayout linearLayout = (LinearLayout) findViewById(node.getpId());
                if (linearLayout != null) {
                    if (node.getChildren() != null && node.getChildren().size() > 0) {
                        View view = getChinldContextView(node);
                        linearLayout.addView(view);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClick(node.getId(), v, node);
                            }
                        });

                        // The container for this second-level node's own children is added right
                        // after its row, so the children appear directly beneath it.
                        linearLayout.addView(getLinearLayout(node.getId()));
                        itemClick(node.getId(), view, node);
                    } else {
                        //最后一个radio view
                        View view = getLastView(node, false);
                        linearLayout.addView(view);
                        final int finalPosition = position;
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cilck != null) {
                                    if (!cilck.freeForLearnContralItemClick(finalPosition, node, nodes.get(0))) {
                                        return;
                                    }
                                    cilck.lastItemClick(node, v);
                                }
                            }
                        });
                    }

                }
            }

        }
    }

    /**
     * Toggles the child container whose id equals the given id. It swaps the arrow icons and shows
     * the but_lin group only while the container is collapsed. When no such container exists, e.g.
     * for the help node, only the dial step below can act.
     */
    private void itemClick(int id, View v, Node node) {
        LinearLayout linearLayout = (LinearLayout) findViewById(id);
        ImageView icon = (ImageView) v.findViewById(R.id.item_iocn);
        ImageView sco_icon = (ImageView) v.findViewById(R.id.sco_item_iocn);
        View group1 = v.findViewById(R.id.but_lin);

        if (linearLayout != null) {
            if (linearLayout.getVisibility() == View.GONE) {
                if (icon != null)
                    icon.setImageResource(R.mipmap.icon_unit_unfold);
                if (sco_icon != null)
                    sco_icon.setImageResource(R.mipmap.icon_arrow_down);
                if (group1 != null) {
                    group1.setVisibility(GONE);
                }
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
                if (icon != null)
                    icon.setImageResource(R.mipmap.icon_unit_fold);
                if (sco_icon != null)
                    sco_icon.setImageResource(R.mipmap.icon_arrow_up);

                if (group1 != null) {
                    group1.setVisibility(VISIBLE);
                }


            }
        }

        // 点击客服条目时拨打客服电话
        if (node.isLastItem() && BaseApplication.PLATFORM_ENV != 1002) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mContext.getString(R.string.service_phone)));
            intent.putExtra("INTENT_FLAG_SOURCE", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * The help node is appended to the list that is passed in, so the caller's list grows by one
     * each time this is called with isPack true.
     */
    public void setNodes(List<Node> nodes, boolean isPack) {
        this.nodes = nodes;
        this.isPack = isPack;
        if (isPack) {
            Node pack = new Node(1, new PackageInfo(1, 1, "有疑问", "如有疑问，请拨打客服电话。"), true);
            this.nodes.add(pack);
        }
        bindLinearLayout();
    }


    public void setOnItemClickListener(ItemClick cilck) {
        this.cilck = cilck;
    }


    /**
     * The new container takes the node id as its view id and starts hidden. Both
     * bindLinearLayout's parent lookup and itemClick's toggle rely on that id.
     */
    private LinearLayout getLinearLayout(int id) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setId(id);
        linearLayout.setVisibility(View.GONE);
        return linearLayout;

    }


    /**
     * Rows without catalogue info but with package info are drawn with the dis_content layout
     * instead, and the inflated tree_first_item view is discarded.
     */
    private View getContextView(Node node) {

        View layout = inflater.inflate(R.layout.tree_first_item, null);
        TextView textView = (TextView) layout.findViewById(R.id.tree_title);
        if (node.getCatalogueInfo() != null) {
            textView.setText(node.getCatalogueInfo().getName());
        } else if (node.getPackageInfo() != null) {
            return getDisView(node);
        }
        return layout;

    }

    /**
     * Expects package info to be present. Only the last item shows the extra last_item_iocn
     * marker.
     */
    private View getDisView(Node node) {
        View layout = inflater.inflate(R.layout.dis_content, null);
        TextView textView = (TextView) layout.findViewById(R.id.tree_title);
        TextView tv_des = (TextView) layout.findViewById(R.id.tree_des);
        textView.setText(node.getPackageInfo().getTitle());
        tv_des.setText(node.getPackageInfo().getContent());
        if (node.isLastItem()) {
            View view = layout.findViewById(R.id.last_item_iocn);
            view.setVisibility(VISIBLE);
        }

        return layout;
    }

    private View getChinldContextView(Node node) {

        View layout = inflater.inflate(R.layout.tree_sco_item, null);
        TextView textView = (TextView) layout.findViewById(R.id.tree_title);
        if (node.getCatalogueInfo() != null)
            textView.setText(node.getCatalogueInfo().getName());
        return layout;

    }


    /**
     * isFirst marks a top-level leaf and shows temp_iocn. A leaf that has a grandparent, i.e. a
     * third-level row, instead gets its title indented by the linearn_margin dimension.
     */
    private View getLastView(Node node, boolean isFirst) {

        DownLoadInfo downLoadInfo;

        View layout = inflater.inflate(R.layout.tree_last_item, null);
        TextView tv_platePractice = (TextView) layout.findViewById(R.id.tree_title);
        TextView tv_free_three = (TextView) layout.findViewById(R.id.tv_free_three);

        if (isFirst) {
            View view = layout.findViewById(R.id.temp_iocn);
            view.setVisibility(VISIBLE);
        } else if (node.getParent() != null && node.getParent().getParent() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_platePractice.getLayoutParams();
            layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.linearn_margin), 0, 0, 0);
            tv_platePractice.setLayoutParams(layoutParams);
        }


        if (node.getCatalogueInfo() != null) {
            tv_platePractice.setText(node.getCatalogueInfo().getName());
        }

        //考试内容 如果考试未通过显示小锁
        downLoadInfo = getDownLoadInfo(node.getCatalogueInfo());
        ImageView icon = (ImageView) layout.findViewById(R.id.item_iocn);
        if (kaoShi == 1 && !isKaoshiPass(node.getCatalogueInfo().getId())) {
            icon.setImageResource(R.mipmap.icon_lock);
            // setSuo(true) records the lock on the node itself, so later readers of the node can
            // see it as locked.
            node.setSuo(true);
            if (form == 2 || form == 7) {//模块
                tv_platePractice.setTextColor(getResources().getColor(R.color.gray));
                icon.setVisibility(View.INVISIBLE);
            }
        } else {
            // When form is 2 or 7, the row is grayed and its icon hidden whether or not the lock
            // applies. A type 1 entry keeps its icon exactly as inflated.
            if (form == 2 || form == 7) {//模块
                tv_platePractice.setTextColor(getResources().getColor(R.color.gray));
                icon.setVisibility(View.INVISIBLE);
            } else if (node.getCatalogueInfo().getType() == 1) {

            } else {
                if (downLoadInfo != null) {
                    int status = downLoadInfo.getStatus();
                    // Only these download status values hand the row icon to dealCircleProgress;
                    // for any other status the icon is left as inflated.
                    if ((status == 2
                            || status == 3
                            || status == 4
                            || status == 5 || status == 25 || status == 26)) {
                        if (downLoadInfo != null) {
                            Hoder hoder = new Hoder();
                            hoder.imageView_download = icon;
                            dealCircleProgress(downLoadInfo, hoder);
                        }
                    }
                }
            }

        }

        return layout;

    }

    /**
     * Wraps the row's icon so it can be passed to dealCircleProgress along with the download
     * record.
     */
    private class Hoder{
        public ImageView imageView_download;

    }

    private void dealCircleProgress(DownLoadInfo downLoadInfo, Hoder hoder) {
    }

    /**
     * Flattens up to three levels of catalogue entries into the node list, parent first and then
     * each child followed by its own children. Deeper entries are ignored. Top-level nodes get pId
     * 0 and lower nodes get their parent's id, which bindLinearLayout uses to find containers.
     */
    private void sortNode(List<CatalogueInfo> catalogueInfos) {
        nodes.clear();
        for (int i = 0; i < catalogueInfos.size(); i++) {
            // Integer.valueOf throws NumberFormatException if a catalogue id is not a decimal
            // integer, so ids must be numeric strings.
            Node node = new Node(Integer.valueOf(catalogueInfos.get(i).getId()), 0, catalogueInfos.get(i), null);
            node.setIsFree(catalogueInfos.get(i).getIsFree());
            nodes.add(node);
            if (catalogueInfos.get(i).getChildren() != null && catalogueInfos.get(i).getChildren().size() > 0) {
                List<Node> childrens = new ArrayList<>();
                for (int j = 0; j < catalogueInfos.get(i).getChildren().size(); j++) {
                    Node chinldNode = new Node(Integer.valueOf(catalogueInfos.get(i).getChildren().get(j).getId()), node.getId(), catalogueInfos.get(i).getChildren().get(j), null);
                    chinldNode.setIsFree(catalogueInfos.get(i).getChildren().get(j).getIsFree());
                    chinldNode.setParent(node);
                    childrens.add(chinldNode);
                    nodes.add(chinldNode);
                    if (catalogueInfos.get(i).getChildren().get(j).getChildren() != null && catalogueInfos.get(i).getChildren().get(j).getChildren().size() > 0) {
                        // This local list shadows the field, which is why the flat list is reached
                        // through this.nodes inside the loop.
                        List<Node> nodes = new ArrayList<>();
                        for (int k = 0; k < catalogueInfos.get(i).getChildren().get(j).getChildren().size(); k++) {
                            Node afterNode = new Node(Integer.valueOf(catalogueInfos.get(i).getChildren().get(j).getChildren().get(k).getId()), chinldNode.getId(), catalogueInfos.get(i).getChildren().get(j).getChildren().get(k), null);
                            afterNode.setIsFree(catalogueInfos.get(i).getChildren().get(j).getChildren().get(k).getIsFree());
                            afterNode.setParent(chinldNode);
                            nodes.add(afterNode);
                            this.nodes.add(afterNode);
                        }
                        chinldNode.setChildren(nodes);

                    }
                }
                node.setChildren(childrens);
            }

        }
    }

    /**
     * Returns the first record whose chapter id equals the catalogue id. It returns null when the
     * list is null or empty or when nothing matches.
     */
    private DownLoadInfo getDownLoadInfo(CatalogueInfo catalogueInfo) {
        if (mDownLoadInfoList != null && mDownLoadInfoList.size() > 0) {
            for (int i = 0; i < mDownLoadInfoList.size(); i++) {
                Log.d("xixin", "--------getLastViewgetDownLoadInfo-----" + mDownLoadInfoList.get(i).getChapterId() + "-------" + catalogueInfo.getId());
                if (mDownLoadInfoList.get(i).getChapterId().equals(catalogueInfo.getId())) {
                    DownLoadInfo downLoadInfo = mDownLoadInfoList.get(i);
                    Log.d("xixin", "--------getLastViewgetDownLoadInfo-----" + downLoadInfo.getStatus());
                    return downLoadInfo;
                }
            }
        }
        return null;
    }


    /**
     * Not followed by a rebuild, so it affects only rows built afterwards.
     */
    public void setmDownLoadInfoList(List<DownLoadInfo> mDownLoadInfoList) {
        this.mDownLoadInfoList = mDownLoadInfoList;
    }

    public interface ItemClick {
        void lastItemClick(Node node, View view);

        /**
         * Returning false stops the tap before lastItemClick is called.
         */
        boolean freeForLearnContralItemClick(int position, Node node, Node root);
    }

}
