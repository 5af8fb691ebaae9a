/*
 * Builds the home page's promotion sections inside a caller-supplied vertical LinearLayout,
 * creating every view in code. addEvents clears the container and picks a layout for each block
 * from its numeric type string: full-width image rows, grids of 2 or 3 per row, a five-image
 * mosaic, or a titled product card. Each layout adds 1px grey divider views between images and
 * rows. Sizes come from NorrariaLifeActivity.screenWidth and TopMargin, so these must be set
 * before any call. Image clicks go through IndexTopicClickListener with the topic's URL.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

/**
 * 首页所有视图辅助类
 */
public class IndexViewUtil {


    // 水平分割线
    public static void addHorizontalLine(Activity activity, LinearLayout linearLayout, int width, int topMargin) {
        View lineview = new View(activity);
        // The view is added before its params are read: LinearLayout.addView gives a child without
        // params a default LinearLayout.LayoutParams, so the cast below works, whereas
        // getLayoutParams on an unattached view returns null.
        linearLayout.addView(lineview);
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineview.getLayoutParams();
        lineLayoutParams.width = width;
        // One pixel tall, so the divider is a hairline whose length is the given width.
        lineLayoutParams.height = 1;
        lineLayoutParams.topMargin = topMargin;
        lineview.setLayoutParams(lineLayoutParams);
        lineview.setBackgroundColor(Color.rgb(220, 220, 220));
    }


    // 垂直分割线
    public static void addVerticalLine(Activity activity, LinearLayout linearLayout, int height) {
        // Same attach-then-read-params order as the horizontal line; no margin, so it sits flush
        // between two images in a horizontal row.
        View lineview = new View(activity);
        linearLayout.addView(lineview);
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineview.getLayoutParams();
        lineLayoutParams.width = 1;
        lineLayoutParams.height = height;
        lineview.setLayoutParams(lineLayoutParams);
        lineview.setBackgroundColor(Color.rgb(220, 220, 220));
    }


    // 图片视图
    public static void addImageView(Activity activity, LinearLayout linearLayout, int width, int height, int topMargin,
                                    IndexTopic indexTopic, IndexTopicClickListener.UrlClickListener urlClickListener) {
        // A null topic adds nothing at all, so a grid row simply has one cell fewer.
        if (indexTopic != null) {
            ImageView imageView = new ImageView(activity);
            linearLayout.addView(imageView);
            // FIT_XY stretches the bitmap to exactly width by height without keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = topMargin;
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.WHITE);
            BitmapUtil.setImageBitmap(imageView, indexTopic.getImage(), -1);
            // The listener gets both the topic and its URL, and the caller's urlClickListener
            // decides what opening it means.
            imageView.setOnClickListener(new IndexTopicClickListener(indexTopic, urlClickListener, indexTopic.getUrl()));
        }
    }


    /**
     * True for a null block, a null topic list or an empty one; every layout method returns at
     * once on true, so it never builds an empty section or divider.
     */
    public static boolean nullBlock(IndexBlock indexBlock) {
        if (indexBlock == null) return true;
        ArrayList<IndexTopic> indexTopics = indexBlock.getData();
        if (indexTopics == null || indexTopics.size() <= 0) return true;
        return false;
    }


    // 单列水平活动视图，每个活动占满一行
    public static void addHorizontalEvent(Activity activity, LinearLayout linearLayout, IndexBlock indexBlock, IndexTopicClickListener.UrlClickListener urlClickListener) {
        if (nullBlock(indexBlock)) return;
        ArrayList<IndexTopic> indexTopics = indexBlock.getData();
        int size = indexTopics.size();
        int width = NorrariaLifeActivity.screenWidth;
        // Banner ratio of 640 by 150, multiplied before dividing to keep precision: a 720px-wide
        // screen gives 720*150/640 = 168.
        int height = width * 150 / 640;
        for (int index = 0; index < size; index++) {
            // Each topic becomes its own full-width row, spaced from the one above by TopMargin.
            addImageView(activity, linearLayout, width, height, NorrariaLifeActivity.TopMargin, indexTopics.get(index), urlClickListener);
        }
    }


    // 每行 2 个 水平活动视图
    // * 行间加水平线 中间加垂直线
    public static void add2HorizontalEvent(Activity activity, LinearLayout linearLayout, IndexBlock indexBlock, IndexTopicClickListener.UrlClickListener urlClickListener) {
        if (nullBlock(indexBlock)) return;
        ArrayList<IndexTopic> indexTopics = indexBlock.getData();
        int size = indexTopics.size();
        // 添加水平线
        addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, NorrariaLifeActivity.TopMargin);
        LinearLayout hLinearLayout = null;
        // Each cell takes half the screen; row height uses the same 640:150 ratio as the
        // single-column banners.
        int width = NorrariaLifeActivity.screenWidth / 2;
        int height = NorrariaLifeActivity.screenWidth * 150 / 640;
        // 添加内容
        for (int index = 0; index < size; index++) {
            // Even indexes start a row: for 4 topics, indexes 0 and 2 open rows, giving [0,1] and
            // [2,3].
            if (index % 2 == 0) {
                // 添加水平分割线
                if (index != 0) {
                    // The divider goes above each row except the first, because the first row
                    // already has the block's top line.
                    addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, 0);
                }
                hLinearLayout = new LinearLayout(activity);
                hLinearLayout.setPadding(0, 0, 0, 0);
                hLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(hLinearLayout);
            }
            addImageView(activity, hLinearLayout, width, height, 0, indexTopics.get(index), urlClickListener);
            // The vertical line follows the left cell of a row, splitting it from the right cell.
            if (index % 2 == 0) {
                // 添加垂直分割线
                addVerticalLine(activity, hLinearLayout, height);
            }
        }
        // Closes the grid with a line under the last row.
        addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, 0);
    }


    // 每行 3 个 水平活动视图
    // * 行间加水平线 中间加垂直线
    public static void add3HorizontalEvent(Activity activity, LinearLayout linearLayout, IndexBlock indexBlock, IndexTopicClickListener.UrlClickListener urlClickListener) {
        if (nullBlock(indexBlock)) return;
        ArrayList<IndexTopic> indexTopics = indexBlock.getData();
        int size = indexTopics.size();
        // 添加水平线
        addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, NorrariaLifeActivity.TopMargin);
        LinearLayout hLinearLayout = null;
        // A third of the screen per cell; with integer division a 1080px screen gives 360.
        int width = NorrariaLifeActivity.screenWidth / 3;
        int height = NorrariaLifeActivity.screenWidth * 150 / 640;
        // 添加内容
        for (int index = 0; index < size; index++) {
            // Rows start at indexes 0, 3, 6 …, so 7 topics make rows [0,1,2], [3,4,5] and [6].
            if (index % 3 == 0) {
                // 添加水平分割线
                if (index != 0) {
                    addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, 0);
                }
                hLinearLayout = new LinearLayout(activity);
                hLinearLayout.setPadding(0, 0, 0, 0);
                hLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(hLinearLayout);
            }
            addImageView(activity, hLinearLayout, width, height, 0, indexTopics.get(index), urlClickListener);
            // Lines follow columns 0 and 1 only: for index 5, 5 % 3 == 2, so no line after the
            // last cell of that row.
            if (index % 3 != 2) {
                // 添加垂直分割线
                addVerticalLine(activity, hLinearLayout, height);
            }
        }
        addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, 0);
    }


    /**
     * 左侧一个大图，右侧上下两个小图，下面一行两个图
     * * 有5幅图
     */
    public static void add5Event(Activity activity, LinearLayout linearLayout, IndexBlock indexBlock, IndexTopicClickListener.UrlClickListener urlClickListener) {
        if (nullBlock(indexBlock)) return;
        ArrayList<IndexTopic> indexTopics = indexBlock.getData();
        int size = indexTopics.size();
        addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, NorrariaLifeActivity.TopMargin);
        // 添加内容
        LinearLayout hLinearLayout = null;
        LinearLayout vLinearLayout = null;
        int width = NorrariaLifeActivity.screenWidth / 2;
        // Unit height for the mosaic, with a ratio of 640 by 140: a 640px screen gives 140, so the
        // big left image is 280.
        int height = NorrariaLifeActivity.screenWidth * 140 / 640;
        // Only indexes 0 to 4 have a case; extra topics are skipped, and a shorter list just stops
        // with part of the mosaic filled.
        for (int index = 0; index < size; index++) {
            if (index == 0) {
                // 第一个大 占左侧两个竖排
                hLinearLayout = new LinearLayout(activity);
                hLinearLayout.setPadding(0, 0, 0, 0);
                hLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(hLinearLayout);
                // The first image spans both right-hand slots, so it is twice the unit height.
                addImageView(activity, hLinearLayout, width, height * 2, 0, indexTopics.get(index), urlClickListener);
                addVerticalLine(activity, hLinearLayout, height * 2);
                // 添加水平分割线
                addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, 0);
            } else if (index == 1) {
                // 占右侧上面
                vLinearLayout = new LinearLayout(activity);
                vLinearLayout.setPadding(0, 0, 0, 0);
                vLinearLayout.setOrientation(LinearLayout.VERTICAL);
                hLinearLayout.addView(vLinearLayout);
                addImageView(activity, vLinearLayout, width, height, 0, indexTopics.get(index), urlClickListener);
                // 添加水平分割线
                addHorizontalLine(activity, vLinearLayout, width, 0);
            } else if (index == 2) {
                // 占右侧下面
                addImageView(activity, vLinearLayout, width, height - 1, 0, indexTopics.get(index), urlClickListener);
            } else if (index == 3) {
                // 另起一行
                hLinearLayout = new LinearLayout(activity);
                hLinearLayout.setPadding(0, 0, 0, 0);
                hLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(hLinearLayout);
                addImageView(activity, hLinearLayout, width, height, 0, indexTopics.get(index), urlClickListener);
                addVerticalLine(activity, hLinearLayout, height);
                // 添加水平分割线
                addHorizontalLine(activity, linearLayout, NorrariaLifeActivity.screenWidth, 0);
            } else if (index == 4) {
                addImageView(activity, hLinearLayout, width, height, 0, indexTopics.get(index), urlClickListener);
            }
        }
    }


    /**
     * 添加 活动下的商品
     */
    public static void addEventProducts(Activity activity, LinearLayout linearLayout, IndexBlock indexBlock,
                                        IndexTopicClickListener.UrlClickListener urlClickListener, IndexMarketUtil.IndexMarketProductClickListener clickListener) {
        if (nullBlock(indexBlock)) return;
        // Only the first topic of the block is used; its own product list fills the card.
        IndexTopic indexTopic = indexBlock.getData().get(0);
        ArrayList<ProductDetailOtherBean> products = indexTopic.getList();
        // A topic without products adds nothing, so no empty card with a title and button is
        // shown.
        if (products == null || products.size() == 0) return;
        View view = activity.getLayoutInflater().inflate(R.layout.index_event_products, null);
        linearLayout.addView(view);
        View view4Go = view.findViewById(R.id.index_event_products_go_view);
        // The go area opens the topic URL, the same way a tap on a topic image does.
        view4Go.setOnClickListener(new IndexTopicClickListener(indexTopic, urlClickListener, indexTopic.getUrl()));
        TextView text4Title = (TextView) view.findViewById(R.id.index_event_products_title);
        text4Title.setText(indexTopic.getTitle());
        TextView text4Go = (TextView) view.findViewById(R.id.index_event_products_go);
        String go = indexTopic.getButton_text();
        // When the topic has no button text, the label falls back to "去看看".
        if (StringUtil.isEmptyString(go)) {
            go = "去看看";
        }
        text4Go.setText(go);
        LinearLayout productsLayout = (LinearLayout) view.findViewById(R.id.index_event_products);
        // The product views are built by IndexMarketUtil inside the card's product container, and
        // taps on them go to clickListener.
        IndexMarketUtil.addProductsView(activity, productsLayout, products, clickListener);
    }


    /**
     * 特点
     */
    public static void addFeature(Activity activity, LinearLayout linearLayout, ArrayList<ProductDetailOtherBean> competityInfos,
                                  IndexMarketUtil.IndexMarketProductClickListener clickListener) {
        // A plain pass-through: the products go straight into the given layout with no divider or
        // title.
        IndexMarketUtil.addProductsView(activity, linearLayout, competityInfos, clickListener);
    }


    /**
     * 添加编辑推荐内容
     */
    public static void addEvents(Activity activity, LinearLayout linearLayout, ArrayList<IndexBlock> blocks,
                                 IndexTopicClickListener.UrlClickListener urlClickListener, IndexMarketUtil.IndexMarketProductClickListener clickListener) {
        // Existing children are removed first, so each call rebuilds the section instead of
        // appending to the last result.
        linearLayout.removeAllViews();
        // A null or empty block list hides the container instead of leaving an empty gap.
        if (blocks == null) {
            linearLayout.setVisibility(View.GONE);
        } else {
            int size = blocks.size();
            if (size == 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                for (int index = 0; index < size; index++) {
                    IndexBlock indexBlock = blocks.get(index);
                    // The type arrives as a string and is turned into an int; any value with no
                    // case below adds nothing for that block.
                    int type = StringUtil.str2Int(indexBlock.getType());
                    switch (type) {
                        case 1:
                            addHorizontalEvent(activity, linearLayout, indexBlock, urlClickListener);
                            break;
                        case 2:
                            add5Event(activity, linearLayout, indexBlock, urlClickListener);
                            break;
                        case 3:
                            addEventProducts(activity, linearLayout, indexBlock, urlClickListener, clickListener);
                            break;
                        case 4:
                            add2HorizontalEvent(activity, linearLayout, indexBlock, urlClickListener);
                            break;
                        // Type 5 uses the same mosaic layout as type 2.
                        case 5:
                            add5Event(activity, linearLayout, indexBlock, urlClickListener);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
