/*
 * Decides how a library content item is opened and reports to the server that it was viewed.
 * GetContentType turns a type string into a ContentType, and GetContentHandlerType combines an
 * item's ContentType with its mobile URL ending to choose a ContentHandlerType. openContent
 * dispatches on an item's contentHandlerType to the document viewer, the browser or the movie
 * screen. openContentDetails is the entry point that first sends a watched request for an
 * unwatched item, then opens the item directly or shows its details screen. Server replies come
 * back through one listener held by a process-wide singleton, which updates the bound activity and
 * the refresh fields in Storage.
 */
package com.lanledor.sph.storage.ContentManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.BaseActivity;
import com.lanledor.sph.ui.ContentDetailsActivity;
import com.lanledor.sph.ui.OpenMovieActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

public class ContentManager {
    /**
     * Screen the shared listener reports to; it is replaced by each openContentDetails call
     * because the singleton outlives any one activity.
     */
    private BaseActivity activity;
    private ServiceCall.IRequestListener<Integer> requestListener;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static ContentManager instance;

    /**
     * interface for notifying activities that content is read
     */
    public interface IContentRead{
        void onContentRead();
    }

    private ContentManager(BaseActivity lActivity){
        this.activity = lActivity;
        // One listener serves every watched request, so each result goes to whichever activity was
        // bound last.
        requestListener = new ServiceCall.IRequestListener<Integer>() {
            @Override
            public boolean onError() {
                return false;
            }

            @Override
            public void onSucces(Integer healthies) {
                // The server's integer result is shown on the activity first, then an activity
                // implementing IContentRead is told the item was read.
                ContentManager.this.activity.setHealthiesAndShow(healthies);
                if (ContentManager.this.activity instanceof IContentRead) {
                    ((IContentRead) ContentManager.this.activity).onContentRead();
                }
                // A result of 1 or more makes the next return and the home screen refresh; a
                // result of 0 changes neither flag.
                if (healthies >= 1) {
                    Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
                    Storage.globalHomeScreenRefresFlag = true;
                }
            }
        };
    }

    /**
     * Sends the content id as the only request parameter; the reply is handled by requestListener.
     */
    private void makeWatchedCall(int contentId){
        ServiceCall.sendRequest(requestListener, activity, EServerRequest.LIBRARY_CONTENT_WATCHED,
                false, new String[]{Integer.toString(contentId)});
    }

    /**
     * The activity argument is used only when the instance is first created; later calls return
     * the existing instance without rebinding it.
     */
    public static ContentManager getInstance(BaseActivity lActivity){
        if(instance == null) {
            instance = new ContentManager(lActivity);
        }
        return instance;
    }

    public  void openContentDetails(BaseActivity act, StageContentListItem contentItem, String title) {
        // Rebinding happens before the null check, so even a null item changes which activity
        // receives later replies.
        this.activity = act;
        if(contentItem ==null){
            return;
        }
        // Setting watched locally right after sending the request stops a second open of the same
        // item from sending another request.
        if(!contentItem.watched) {
            Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
            makeWatchedCall(contentItem.id);
            contentItem.watched = true;
        }

        // A questionnaireId of -1 opens the content straight away; any other value opens
        // ContentDetailsActivity with the item and, if not empty, the title.
        if(contentItem.questionnaireId == -1){
            openContent(act, contentItem);
        }else{
            Intent intent = new Intent(act, ContentDetailsActivity.class);
            intent.putExtra("content_item", contentItem);
            if(!TextUtils.isEmpty(title)){
                intent.putExtra("title", title);
            }
            act.startActivityForResult(intent, 0);
        }
    }

    /**
     * An item marked mobile-incompatible only gets a not-supported dialog; all others dispatch on
     * contentHandlerType, and a null handler type throws NullPointerException at the switch.
     */
    public static void openContent(Activity act, StageContentListItem selectedItem) {
        Logger.i("ContentManager", "Geting intent for Content Type: " + selectedItem.contentType);
        Logger.i("ContentManager", "Geting intent for Content File: " + selectedItem.mobile_url);
        if(selectedItem.isMobileIncompatible){
            CustomDialogManager.ShowOKDialog(act, act.getString(R.string.format_not_suported));
        }else{
            switch (selectedItem.contentHandlerType) {
                case OpenLink:
                    // A null or empty URL opens nothing; a URL ending in doc or docx, such as
                    // report.docx, goes to the document viewer, and any other URL to the browser
                    // with the item title.
                    if (!TextUtils.isEmpty(selectedItem.mobile_url)) {
                        if(selectedItem.mobile_url.endsWith("docx") || selectedItem.mobile_url.endsWith("doc")){
                            DocumentsManager.getInstance().OpenDocument(act, selectedItem);
                        }else {
                            DocumentsManager.startBrowser(act, selectedItem.mobile_url, selectedItem.getTitle());
                        }
                    }
                    break;
                case OpenMovie:
                    Intent intent = new Intent(act, OpenMovieActivity.class);
                    intent.putExtra("embed_code", selectedItem.embed_code);
                    act.startActivityForResult(intent, 0);
                    break;
                case OpenPdf:
                case OpenDocument:
                    DocumentsManager.getInstance().OpenDocument(act, selectedItem);
                    break;
                case UnKnown:
                    break;
            }
        }
    }
    
    /**
     * Trims and lowercases before matching, so " Movie " gives MOVIE; any other text gives UNKNOW,
     * and a null argument throws NullPointerException.
     */
    public static ContentType GetContentType(String contentType){
        
        String finalString = contentType.trim().toLowerCase();
        
        final ContentType contentTypeEnum;
        
        if(finalString.equals("link")){
            contentTypeEnum = ContentType.LINK;
        }else if(finalString.equals("document")){
            contentTypeEnum = ContentType.DOCUMENT;
        }else if(finalString.equals("movie")){
            contentTypeEnum = ContentType.MOVIE;
        }else{
            contentTypeEnum = ContentType.UNKNOW;
        }
        
        return contentTypeEnum;
    }

    /**
     * return resource id for default image corresponding to the given ContentType
     */
    public static int getPlaceholderResource(ContentType contentType){
        int res;
        // UNKNOW and any other value fall through to the checkmark placeholder.
        switch (contentType){

            case DOCUMENT:
                res = R.drawable.placeholder_doc;
                break;
            case LINK:
                res = R.drawable.placeholder_link;
                break;
            case MOVIE:
                res = R.drawable.placeholder_movie;
                break;
            default:
                res = R.drawable.placeholder_checkmark;
                break;
        }
        return res;
    }

    /**
     * Only a .pdf URL ending overrides the content type, and the match is case-sensitive, so a
     * LINK ending in .PDF stays OpenLink; a null URL throws NullPointerException for LINK and
     * DOCUMENT items.
     */
    public static ContentHandlerType GetContentHandlerType(StageContentListItem selectedItem){
        
        final ContentHandlerType type;
        
        switch (selectedItem.contentType) {
        case LINK:
            if(selectedItem.mobile_url.trim().endsWith(".pdf")){
                type = ContentHandlerType.OpenPdf;
            }else{
                type = ContentHandlerType.OpenLink;
            }
            break;
        case DOCUMENT:
            if(selectedItem.mobile_url.endsWith(".pdf")){
                type = ContentHandlerType.OpenPdf;
            }else{
                type = ContentHandlerType.OpenDocument;
            }
            break;
        case MOVIE:
            type = ContentHandlerType.OpenMovie;
            break;
        case UNKNOW:
            type = ContentHandlerType.UnKnown;
            break;
        default:
            type = ContentHandlerType.UnKnown;
            break;
        }
        
        return type;
    }
    
    
    /**
     * Known types show their marker image; UNKNOW and any other value hide the view with GONE so
     * it takes no layout space.
     */
    public static void SetContentThumb(ImageView img, ContentType contentType){
        
        switch (contentType) {
        case DOCUMENT:
            img.setImageResource(R.drawable.document_mark);
            img.setVisibility(View.VISIBLE);
            break;
        case LINK:
            img.setImageResource(R.drawable.link_mark);
            img.setVisibility(View.VISIBLE);
            break;
        case MOVIE:
            img.setImageResource(R.drawable.movie_mark);
            img.setVisibility(View.VISIBLE);
            break;
        case UNKNOW:
            img.setVisibility(View.GONE);
            break;
        default:
            img.setVisibility(View.GONE);
            break;
        }
        
    }
}
