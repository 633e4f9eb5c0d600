/*
 * Shows discovery articles in a RecyclerView, each row with a Glide-loaded cover, a title and HTML
 * content rendered in a WebView inside a small style wrapper that scales images to the row width.
 * setDiscoveries replaces the list and redraws it. RecyclerItemClickListener turns taps and long
 * presses on rows into ItemClickListener callbacks, and SslWebViewClient keeps links inside the
 * WebView and answers certificate errors with a dialog.
 */
package com.torvivex.hawa.ui.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.entity.Discovery;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryAdapter.DiscoveryViewHolder> {


    private Context context;
    private List<Discovery> discoveries = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Keeps the RecyclerView so each bind can scroll it back to the top.
     */
    public DiscoveryAdapter(Context context, List<Discovery> discoveries, RecyclerView recyclerView) {
        this.context = context;
        this.discoveries = discoveries;
        this.recyclerView = recyclerView;
    }

    /**
     * Null is turned into an empty list, so getItemCount can always call size().
     */
    public void setDiscoveries(List<Discovery> list) {
        if (list != null) {
            discoveries = list;
        } else {
            discoveries = new ArrayList<Discovery>();
        }
        notifyDataSetChanged();
    }

    @Override
    public DiscoveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discovery_detail_item, parent, false);
        return new DiscoveryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoveryViewHolder holder, int position) {

        // DiskCacheStrategy.ALL caches both the downloaded and the center-cropped image, with a
        // placeholder until loading ends.
        com.bumptech.glide.Glide.with(context)
                .load(discoveries.get(position).getDiscoveryImg())
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_image1)
                .into(holder.image);

        holder.title.setText(discoveries.get(position).getTitle());

        holder.content.setHorizontalScrollBarEnabled(false);
        holder.content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = holder.content.getSettings();

        // Settings are applied again on every bind since holders are reused; with caching off,
        // content comes only from the HTML string passed below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSaveFormData(false);
        webSettings.setDefaultFontSize(14);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        holder.content.setWebViewClient(new SslWebViewClient());
        // Wraps the item's HTML in a page whose style limits images to 100% width with
        // proportional height and removes link underlines; null base URL and history URL.
        holder.content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body {} img {max-width:100%;height:auto;}a {text-decoration:none;}</style></head><body>" + discoveries.get(position).getContent() + "</body></html>", "text/html", "utf-8", null);
        // Posted rather than run directly so the scroll to (0, 0) happens after the current bind
        // has finished.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollTo(0, 0);
            }
        });
        HawaApp.applyGravityFont(holder.title);
    }

    @Override
    public int getItemCount() {
        return discoveries.size();
    }

    public class DiscoveryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public WebView content;

        public DiscoveryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.discovery_image);
            title = (TextView) itemView.findViewById(R.id.discovery_title);
            content = (WebView) itemView.findViewById(R.id.discovery_content);
        }
    }

    /**
     * Turns raw touches into item clicks and long presses with a GestureDetector, without
     * consuming any touch.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {

            this.listener = listener;
            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {

                        // Returning true here makes the detector report the finishing event of a
                        // single tap, which onInterceptTouchEvent uses as its click signal.
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            // A long press finds the child under the finger and reports its
                            // adapter position; touches on empty space are ignored.
                            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                            if (childView != null && listener != null) {
                                listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                            }
                        }
                    });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // A click is reported only when a child is under the touch, a listener exists and the
            // detector saw a completed tap.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
            }
            // Always false, so the RecyclerView and its children still receive and handle every
            // event.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Returning false keeps every link navigation inside the WebView. On a certificate error the
     * dialog names the primary error, or keeps the generic text for other codes; both buttons call
     * cancel, so the page load is stopped either way.
     */
    class SslWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;
        }

        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page will not be loaded.";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
