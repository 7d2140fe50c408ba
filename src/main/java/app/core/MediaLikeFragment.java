/*
 * Lets the user pick a like amount for one media item and order it. The media arrives in the
 * argument bundle built by newInstance and is read back in onCreate, before onCreateView loads its
 * thumbnail. The seek bar holds the amount minus one, so the label and the order both add one to
 * its progress. The Order and Enter amount buttons route through small listener classes into the
 * two static actions.
 */
package app.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylalor.getlikes.GetLikes;
import com.cylalor.getlikes.R;
import com.cylalor.getlikes.api.GetLikesAPI;

/**
 * Order likes for one media: its thumbnail, the amount (seek bar progress plus one) and Order.
 */
public class MediaLikeFragment extends BaseFragment {
    private static final String ARG_MEDIA = "media";
    /**
     * Upper limit on the amount. The seek bar's max is one less, so progress 0 to 99 maps to 1 to
     * 100 likes.
     */
    private int maxProgress = 100;
    private IgMedia media;
    private TextView amountLabel;
    SeekBar seekBar;

    public static MediaLikeFragment newInstance(IgMedia media) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA, media);
        MediaLikeFragment fragment = new MediaLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static int getMaxProgress(MediaLikeFragment fragment) {
        return fragment.maxProgress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so getArguments() would be null
        // here.
        media = (IgMedia)getArguments().getSerializable(ARG_MEDIA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_media_like, container, false);
        ThumbnailView thumbnail = (ThumbnailView)v.findViewById(R.id.thumbnail);
        new ImageLoader().loadImage(media.thumbnailUrl, GetLikes.getApplication().getBitmapCache(),
                new ImageLoader.ImageTarget(thumbnail));
        amountLabel = (TextView)v.findViewById(R.id.amount);
        seekBar = (SeekBar)v.findViewById(R.id.seekBar);
        seekBar.setMax(maxProgress - 1);
        seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
        v.findViewById(R.id.button_order).setOnClickListener(new PrimaryClickListener(this));
        v.findViewById(R.id.button_enter_amount).setOnClickListener(new SecondaryClickListener2(this));
        // Sets the label from the starting progress before any change arrives, e.g. progress 0
        // gives "1 likes".
        refreshView();
        return v;
    }

    public void refreshView() {
        amountLabel.setText((seekBar.getProgress() + 1) + " likes");
    }

    /**
     * Orders the amount for the media while a progress dialog shows.
     */
    static void performPrimaryAction(MediaLikeFragment fragment) {
        ProgressDialog dialog = ProgressDialog.show(fragment.getActivity(), "", "Ordering likes...");
        // E.g. progress 24 orders 25 likes. The progress dialog is handed to the callback along
        // with the fragment.
        GetLikesAPI.getInstance(fragment.getActivity()).orderLikes(fragment.seekBar.getProgress() + 1,
                fragment.media, new DismissingCallback(fragment, dialog));
    }

    /**
     * Asks for the amount as a number.
     */
    static void performSecondaryAction(MediaLikeFragment fragment) {
        EditText input = new EditText(fragment.getActivity());
        // Plain number input accepts no sign and no decimal point. The field is passed to
        // ProgressInputListener for the OK press.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Number of likes")
                .setView(input)
                .setPositiveButton("OK", new ProgressInputListener(fragment, input))
                .setNegativeButton("Cancel", new DialogCancelListener(fragment))
                .show();
    }
}
