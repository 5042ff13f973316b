package com.telbeto.telbeto;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telbeto.emojicon.EmojiconHandler;

/**
 * EditText that shows its text with emoji spans applied.
 */
public class LinkEnabledEditText extends EditText {

    SpannableString  linkableText;
    TextLinkClickListener mListener;

    public LinkEnabledEditText( Context context, AttributeSet attrs ){
        super( context, attrs );
    }

    /**
     * Set the text with emojis rendered over its whole length
     * @param text
     */
    public void gatherLinksForText( String text, Context context ) {
        linkableText = new SpannableString( text );
    	// Emoji spans of size 25 cover the whole text. text must not be null, because length() is
    	// called on it.
    	EmojiconHandler.addEmojis(context, linkableText, 25, 0, text.length());       
       
        setText( linkableText );

    }

}
