/*
 * Displays one intro page, an image with a title and a subtitle, from values passed through
 * newInstance as fragment arguments.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirovan.R;

public class IntroFragment extends Fragment {

    private static final String TEXT1 = "text1";
    private static final String TEXT2 = "text2";
    private static final String ID = "id";
    private static final String IS_LAST_PAGE = "isLastPage";

    private String line1Text;
    private String line2Text;
    private int mImageResId;
    private boolean isLastPage;

    /**
     * The values travel in a Bundle so they survive the fragment being recreated by the system.
     */
    public static IntroFragment newInstance(int imageResId, String line1Text, String line2Text, boolean isLastPage) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putString(TEXT1, line1Text);
        args.putString(TEXT2, line2Text);
        args.putInt(ID, imageResId);
        args.putBoolean(IS_LAST_PAGE, isLastPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the texts stay null and the image id stays 0; a missing key likewise
        // yields null or 0 from the Bundle getters.
        if (getArguments() != null) {
            Bundle args = getArguments();
            line1Text = args.getString(TEXT1);
            line2Text = args.getString(TEXT2);
            mImageResId = args.getInt(ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    /**
     * Runs after onCreate, so the fields are already filled; the views are rebuilt from them each
     * time the view is recreated.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivStep = view.findViewById(R.id.ivStep);
        ivStep.setImageResource(mImageResId);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(line1Text);

        TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);
        tvSubTitle.setText(line2Text);
    }

}
