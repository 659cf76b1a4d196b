/*
 * Builds one detail page from its arguments bundle: asset path, title, caption and caption
 * visibility. The photo comes from ImageCache, or is decoded by ThumbnailLoadTask on a miss. The
 * photo view is registered for the activity's context menu. setCaptionState changes the panel and
 * records the new state in the arguments, so a page recreated after a configuration change shows
 * the same state.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the detail screen: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not kept in the arguments, so a fragment restored by the system has it null until
     * onCreateView fetches the shared cache.
     */
    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        // INVISIBLE rather than GONE keeps the panel's space, so hiding the captions does not
        // re-lay out the page.
        view.findViewById(R.id.caption_panel).setVisibility(
                args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(PATH);
        // A page restored by the pager is created without newInstance.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());
        // The tag is set before loadDrawable because the task's onPostExecute, which runs later on
        // the main thread, sets the image only if the tag still names this path.
        photo.setTag(path);
        BitmapDrawable fromCache = imageCache.loadDrawable(path, new ThumbnailLoadTask(photo, path));
        if (fromCache != null) {
            photo.setImageDrawable(fromCache);
            // On a hit the tag is cleared, so the view no longer counts as waiting for a decode.
            photo.setTag(null);
        }
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set; kept for a restore. */
    public void setCaptionState(boolean visible, boolean animate) {
        // Stored first, even when there is no view, so the next onCreateView applies it.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        if (panel == null)
            return;
        // Fades only when the panel's shown state differs from the target; for example, hiding a
        // visible panel runs alpha from 1 to 0.
        if (animate && panel.isShown() != visible) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0F : 1F, visible ? 1F : 0F);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            panel.startAnimation(fade);
        }
        panel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
