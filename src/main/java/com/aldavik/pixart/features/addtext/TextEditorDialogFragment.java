/*
 * Edits one text sticker in a dialog: the typed text and the chosen colour, font and alignment all
 * live in addTextProperties, and applyStyle mirrors them onto the edit box after each change.
 * show() puts the fragment up with fresh or given properties. Done with non-blank text sets done
 * and calls onDone before dismissing. Any other dismissal, including Done on blank text, reaches
 * onDismiss with done false and calls onBackButton; textEditor is null-checked before each call.
 */
package com.aldavik.pixart.features.addtext;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.ArrayList;
import java.util.List;

import common.utils.AdManager;

/**
 * Text tool: type a text, pick its colour, font (the .ttf files in the assets, or the default)
 * and alignment. Done hands the AddTextProperties to textEditor; leaving without a text is Back.
 */
public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditorDialogFragment";

    public interface TextEditor {
        void onDone(AddTextProperties addTextProperties);

        void onBackButton();
    }

    public TextEditor textEditor;
    /**
     * show(activity, properties) replaces this, and the dialog edits that object in place, so the
     * caller's reference sees every change.
     */
    public AddTextProperties addTextProperties = new AddTextProperties();
    public EditText editText;
    /**
     * Only a successful Done sets this, so onDismiss can tell Done from any other way out.
     */
    private boolean done;

    public static TextEditorDialogFragment show(AppCompatActivity activity) {
        return show(activity, new AddTextProperties());
    }

    public static TextEditorDialogFragment show(AppCompatActivity activity, AddTextProperties properties) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.addTextProperties = properties;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_text, container, false);
        editText = view.findViewById(R.id.addTextEditText);
        editText.setText(addTextProperties.text);
        // Styles the box from the incoming properties, so an existing sticker opens with its own
        // colour, font and alignment.
        applyStyle();
        view.findViewById(R.id.alignLeft).setOnClickListener(v -> setAlign(View.TEXT_ALIGNMENT_TEXT_START));
        view.findViewById(R.id.alignCenter).setOnClickListener(v -> setAlign(View.TEXT_ALIGNMENT_CENTER));
        view.findViewById(R.id.alignRight).setOnClickListener(v -> setAlign(View.TEXT_ALIGNMENT_TEXT_END));

        LinearLayout colorList = view.findViewById(R.id.textColorList);
        List<String> colors = AdManager.getColors();
        for (int i = 0; i < colors.size(); i++) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(Color.parseColor(colors.get(i)));
            // Each swatch keeps its own index and parsed colour; a width of 0 with weight 1 gives
            // every swatch an equal share of the row.
            final int index = i, color = Color.parseColor(colors.get(i));
            swatch.setOnClickListener(v -> {
                addTextProperties.textColor = color;
                addTextProperties.textColorIndex = index;
                applyStyle();
            });
            colorList.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout fontList = view.findViewById(R.id.textFontList);
        List<String> fonts = new ArrayList<>();
        // Slot 0 is null and stands for Typeface.DEFAULT, so fontIndex 0 is the default font and
        // the asset fonts start at 1.
        fonts.add(null);
        try {
            for (String name : requireContext().getAssets().list("")) {
                if (name.endsWith(".ttf")) {
                    fonts.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fonts.size(); i++) {
            TextView font = new TextView(getContext());
            font.setText("Aa");
            font.setTextColor(Color.WHITE);
            font.setPadding(24, 12, 24, 12);
            final int index = i;
            final String name = fonts.get(i);
            if (name != null) {
                font.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), name));
            }
            font.setOnClickListener(v -> {
                addTextProperties.fontName = name;
                addTextProperties.fontIndex = index;
                applyStyle();
            });
            fontList.addView(font);
        }

        view.findViewById(R.id.addTextDone).setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Blank or whitespace-only text is not stored; the dialog still closes, and onDismiss
            // reports it as Back.
            if (!text.trim().isEmpty()) {
                addTextProperties.text = text;
                // done must be true before dismiss(), otherwise onDismiss would also call
                // onBackButton.
                done = true;
                if (textEditor != null) {
                    textEditor.onDone(addTextProperties);
                }
            }
            dismiss();
        });
        return view;
    }

    private void setAlign(int align) {
        addTextProperties.textAlign = align;
        applyStyle();
    }

    /** Shows the typed text as the sticker will draw it. */
    private void applyStyle() {
        editText.setTextColor(addTextProperties.textColor);
        // The typeface is loaded from the assets on every call, including calls made for colour or
        // alignment changes.
        editText.setTypeface(addTextProperties.fontName == null ? Typeface.DEFAULT
                : Typeface.createFromAsset(requireContext().getAssets(), addTextProperties.fontName));
        editText.setTextAlignment(addTextProperties.textAlign);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Widens the dialog window to the full screen width, with the height set by the
            // content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!done && textEditor != null) {
            textEditor.onBackButton();
        }
    }
}
