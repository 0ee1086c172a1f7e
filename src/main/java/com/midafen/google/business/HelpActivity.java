/*
 * Shows a help screen of eight tappable rows and opens a web help page for whichever row is
 * tapped. onCreate sets the title and layout, looks up each row and registers this activity as the
 * one click listener for all of them. onClick then maps the clicked view's id to a page address,
 * picking one of two addresses per row from StringUtils.isZhHant(), and passes it to
 * RoterUtils.startActivity.
 */
package com.midafen.google.business;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;

public class HelpActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * Row containers are looked up once in onCreate; after their listeners are set they are not
     * read again, because onClick works from the view id alone.
     */
    private LinearLayout falHelpLl,vipHelpLl,comicHelpLl,goldHelpLl,otherHelpLl,contactUsLl,vipProtocol,secretProtocol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(com.midafen.novel.R.string.mkz_help_title);
        // setContentView must run before the findViewById calls below, otherwise they return null
        // and the setOnClickListener calls that follow throw.
        this.setContentView(com.caldatec.google.R.layout.mkz_activity_help);


        falHelpLl = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_help_faq);
        vipHelpLl = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_help_vip);
        comicHelpLl = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_help_comic);
        goldHelpLl = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_help_gold);
        otherHelpLl = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_help_other);
        contactUsLl = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_contact_us);
        vipProtocol = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_vip_protocol);
        secretProtocol = (LinearLayout) findViewById(com.caldatec.google.R.id.ll_secret_protocol);


        // All eight rows share this one listener, so onClick must tell them apart by view id.
        falHelpLl.setOnClickListener(this);
        vipHelpLl.setOnClickListener(this);
        comicHelpLl.setOnClickListener(this);
        goldHelpLl.setOnClickListener(this);
        otherHelpLl.setOnClickListener(this);
        contactUsLl.setOnClickListener(this);
        vipProtocol.setOnClickListener(this);
        secretProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String url;
        String title;
        // Read once per tap so every case sees the same flag; when it is true the first address of
        // each pair is used, otherwise the second.
        boolean isZHHant = StringUtils.isZhHant();

        // Each case sets a title from resources and a url; the default branch sets only url, which
        // is the only value read after the switch.
        switch (id){
            case com.caldatec.google.R.id.ll_help_faq:{
                title = getString(com.midafen.novel.R.string.mkz_help_faq);
                url = isZHHant?"https://m.manhuabao.net/help/10028.html":"https://m.manhuabao.net/help/10001.html";
                break;
            }
            case com.caldatec.google.R.id.ll_help_vip:{
                title = getString(com.midafen.novel.R.string.mkz_help_vip);
                url = isZHHant?"https://m.manhuabao.net/help/10029.html":"https://m.manhuabao.net/help/10002.html";
                break;
            }
            case com.caldatec.google.R.id.ll_help_comic:{
                title = getString(com.midafen.novel.R.string.mkz_help_comic);
                url = isZHHant?"https://m.manhuabao.net/help/10030.html":"https://m.manhuabao.net/help/10008.html";
                break;
            }
            case com.caldatec.google.R.id.ll_help_gold:{
                title = getString(com.midafen.novel.R.string.mkz_help_gold);
                url = isZHHant?"https://m.manhuabao.net/help/10031.html":"https://m.manhuabao.net/help/10009.html";
                break;
            }
            case com.caldatec.google.R.id.ll_help_other:{
                title = getString(com.midafen.novel.R.string.mkz_help_other);
                url = isZHHant?"https://m.manhuabao.net/help/10032.html":"https://m.manhuabao.net/help/10010.html";
                break;
            }
            case com.caldatec.google.R.id.ll_contact_us:{
                title = getString(com.midafen.novel.R.string.contact_us);
                url = isZHHant?"https://m.manhuabao.net/help/10033.html":"https://m.manhuabao.net/help/10011.html";
                break;
            }
            case com.caldatec.google.R.id.ll_vip_protocol:{
                title = getString(com.midafen.novel.R.string.mkz_user_service_protocol);
                url = isZHHant?"https://m.manhuabao.net/help/10033.html":"https://m.manhuabao.net/help/10011.html";
                break;
            }
            case com.caldatec.google.R.id.ll_secret_protocol:{
                title = getString(com.midafen.novel.R.string.help_secret_protocol);
                url = isZHHant?"https://m.manhuabao.net/help/10054.html":"https://m.manhuabao.net/help/10055.html";
                break;
            }
            // Reached only for an id with no case above; since each of the eight registered rows
            // has a case, taps on those rows never land here.
            default:{
                url = "https://m.caldatec.com/legal_notice";
            }
        }
        // Navigation is left entirely to RoterUtils.startActivity; this activity does not finish
        // itself here.
        RoterUtils.startActivity(url);
    }
}
