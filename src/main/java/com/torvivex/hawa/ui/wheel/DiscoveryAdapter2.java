/*
 * Builds a discovery screen list from a list of categories: the first category's discoveries feed
 * an image slider at the top, and each later category becomes an image-and-title row.
 * getItemViewType chooses the row kind for each position, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it, rebuilding the whole slider each time position 0 is bound.
 * Tapping a slide opens its link through an ACTION_VIEW intent. A separate touch listener turns
 * taps and long presses on a RecyclerView's children into item callbacks with adapter positions.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Discovery;
import com.torvivex.hawa.entity.DiscoveryCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryAdapter2 extends RecyclerView.Adapter<DiscoveryAdapter2.DiscoveryHolder> implements BaseSliderView.OnSliderClickListener {
    private Context context;
    /**
     * Position 0 holds the slider's source category, whose own name and image are never shown;
     * positions 1 onward are the category rows.
     */
    private List<DiscoveryCategory<List<Discovery>>> categories = new ArrayList<DiscoveryCategory<List<Discovery>>>();
    private static final int TYPE_SLIDER = 1;
    private static final int TYPE_CATEGORY = 2;
    /**
     * Used for position 0 when the first category has no discoveries; such a row is inflated but
     * bound to nothing.
     */
    private static final int TYPE_EMPTY = 1000;

    public DiscoveryAdapter2(Context context, List<DiscoveryCategory<List<Discovery>>> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setCategories(List<DiscoveryCategory<List<Discovery>>> categories) {
        // Null becomes an empty list so the item count is 0; either way every row is redrawn.
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<DiscoveryCategory<List<Discovery>>>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public DiscoveryHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_SLIDER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_discovery, parent, false);
            return new SliderHolder(v);
        } else if (viewType == TYPE_CATEGORY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_item, parent, false);
            return new CategoryHolder(v);
        } else if (viewType == TYPE_EMPTY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item, parent, false);
            return new EmptyHolder(v);
        }
        // Reached only for a type other than the three above, and getItemViewType yields only
        // those three.
        return null;
    }

    @Override
    public void onBindViewHolder(DiscoveryHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_SLIDER) {
            SliderHolder slh = (SliderHolder) holder;
            // A recycled slider holder still carries the previous slides and map entries, so all
            // are cleared first; without this each rebind would append a second copy of every
            // slide.
            slh.sliderImages.clear();
            slh.sliderUrls.clear();
            slh.slider.removeAllSliders();
            List<Discovery> sliders = categories.get(0).getDiscoveries();
            Log.e("tubing", "onBindViewHolder: " + sliders.size());
            for (Discovery slide : sliders) {
                // Both maps are keyed by "slider" plus the discovery id. Two discoveries with the
                // same id share a key, so the map ends with the later one, but each still gets its
                // own slide because its values are read back right after being put.
                slh.sliderImages.put("slider" + slide.getId(), slide.getDiscoveryImg());
                slh.sliderUrls.put("slider" + slide.getId(), slide.getDiscoveryLinkUrl());
                BaseSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(context);
                // initialize a slider view
                sliderView
                        .description(slh.sliderUrls.get("slider" + slide.getId()).toString())
                        .image(slh.sliderImages.get("slider" + slide.getId()).toString())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                //add your extra information
                sliderView.bundle(new Bundle());
                // The link is stored in the slide's bundle because onSliderClick receives only the
                // slide view and reads the URL back from there.
                sliderView.getBundle().putString("link", slh.sliderUrls.get("slider" + slide.getId()));

                slh.slider.addSlider(sliderView);
            }
            // Cycling is stopped first so a rebind never leaves an old cycle running. This type is
            // only given for a non-empty list, so the restart happens for two or more slides: 1
            // slide stays still, 3 slides rotate.
            slh.slider.stopAutoCycle();
            if (sliders.size() != 1) {
                slh.slider.startAutoCycle();
            }
        } else if (holder.getItemViewType() == TYPE_CATEGORY) {
            CategoryHolder chl = (CategoryHolder) holder;
            // A category row binds the image and name at its own position and reapplies the app
            // font; the empty type has nothing to bind.
            HawaApp.imageLoaderConfig.displayImage(categories.get(position).getCategoryImg(), chl.image, HawaApp.defaultImageOptions);
            chl.title.setText(categories.get(position).getName());
            HawaApp.applyGravityFont(chl.title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the slider or the empty placeholder; a null or empty discovery
        // list in the first category gives TYPE_EMPTY, and every other position is a category row.
        if (position == 0) {
            List<Discovery> sliders = categories.get(0).getDiscoveries();
            if (sliders != null && sliders.size() > 0) {
                return TYPE_SLIDER;
            } else {
                return TYPE_EMPTY;
            }
        } else {
            return TYPE_CATEGORY;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The URL is the bundle entry set when the slide was built, handed to whichever activity
        // handles ACTION_VIEW for it.
        String url = slider.getBundle().get("link").toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public class DiscoveryHolder extends RecyclerView.ViewHolder {
        public DiscoveryHolder(View v) {
            super(v);
        }
    }

    public class CategoryHolder extends DiscoveryHolder {
        public TextView title;
        public ImageView image;

        public CategoryHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.discovery_image);
            title = (TextView) v.findViewById(R.id.discovery_title);
        }
    }

    public class SliderHolder extends DiscoveryHolder {
        public SliderLayout slider;
        public RelativeLayout container;
        public PagerIndicator indicator;
        public HashMap<String, String> sliderImages = new HashMap<String, String>();
        public HashMap<String, String> sliderUrls = new HashMap<String, String>();

        public SliderHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.layout_slider);
            slider = (SliderLayout) v.findViewById(R.id.image_slider);
            indicator = (PagerIndicator) v.findViewById(R.id.custom_indicator);

            // The library's preset bottom-centre indicator is set first and then replaced by the
            // custom indicator from this layout.
            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomIndicator((PagerIndicator) v.findViewById(R.id.custom_indicator));

        }
    }

    public class EmptyHolder extends DiscoveryHolder {
        public EmptyHolder(View v) {
            super(v);
        }
    }

    /**
     * Reports item taps and long presses for the RecyclerView it is attached to, resolving the
     * touched child to its adapter position.
     */
    public static class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector detector;
        private OnRecyclerItemClickListener listener;

        public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final OnRecyclerItemClickListener listener) {
            this.listener = listener;
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes detector.onTouchEvent report true for the up event of a
                    // single tap, which triggers onItemClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION when the
                        // child's position is not known, and that value is passed on unchanged.
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            // Because of the short-circuit order, the detector sees only events over a child while
            // a listener is set, so long presses are detected only there too.
            if (childView != null && listener != null && detector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Always false, so the RecyclerView never claims the gesture and scrolling and child
            // clicks go on as usual.
            return false;
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
