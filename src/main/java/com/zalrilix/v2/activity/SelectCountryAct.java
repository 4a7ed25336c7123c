/*
 * Lets the user pick a country from a list sorted by the pinyin of each name, and returns the
 * choice to the calling activity. A side letter bar jumps the list to a group. init builds the
 * models from the parallel arrays in Res, sorts them with PinyinComparator and binds them to
 * SelectCountryAdapter. A tap stores the chosen model in the result intent under COUNTRY_INFO and
 * closes the screen. The back key, the right navigation control and a row tap all close through
 * finishs, so each plays the same fade and push-down animation.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.model.CharacterParser;
import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.model.PinyinComparator;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.SelectCountryAdapter;
import com.zalrilix.v2.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectCountryAct extends NavigationActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener{
    public static final String COUNTRY_INFO = "COUNTRY_INFO";
    /**
     * Passed to setResult as the result code, so callers see it as the resultCode in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1003;
    
    List<CountrySelectModel> lSelectModels;
    
    /**
     *@Description
     *@ListView展示所有国家
     */
    @InjectView(R.id.all_list_country)
    ListView allListView;
    
    /**
     *@Description
     *@侧边字母栏
     */
    @InjectView(R.id.sidrbar)
    SideBar sideBar;
    
    /**
     *@Description
     *@显示字母
     */
    @InjectView(R.id.dialog)
    TextView dialog;
    
    /**
     *@Description
     *@拼音比较
     */
    private PinyinComparator pinyinComparator;
    
    /**
     *@Description
     *@ListView适配器
     */
    SelectCountryAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_country);
        init();
    }
    
    private void init(){
        sideBar.setOnTouchingLetterChangedListener(this);
        // Hands the side bar the dialog view used to display the touched letter.
        sideBar.setTextView(dialog);
        
        pinyinComparator = new PinyinComparator();
        lSelectModels = new ArrayList<CountrySelectModel>();
        lSelectModels = filledData(Res.countryName);
        // Sorts in place before the list is handed to the adapter, so the rows and the letter
        // lookups follow this order.
        Collections.sort(lSelectModels, pinyinComparator);
        adapter = new SelectCountryAdapter(this, lSelectModels);
        allListView.setAdapter(adapter);
        allListView.setOnItemClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.select_country);
        hideLeft();
        getNavigationBar().hideRightText();
        // The right side shows only an image. onRightClick below closes the screen without setting
        // a result.
        getNavigationBar().getRightImg().setBackgroundResource(R.drawable.arrows_below_bg);
    }
    
    @Override
    public void onRightClick() {
        // No setResult is called on this path, so the caller gets Activity.RESULT_CANCELED with no
        // data.
        finishs();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        CountrySelectModel cModel  = (CountrySelectModel) adapter.getItem(position);
        // goBack must run before finishs, because a result set after finish would no longer reach
        // the caller.
        goBack(cModel);
        finishs();
    }
    
    /**
     *@Description
     *@根据国家名资源构建列表，并按拼音首字母设置分组字母
     *@param nameIds 国家名字符串资源ID
     *@return 国家列表
     */
    private List<CountrySelectModel> filledData(int[] nameIds){
        List<CountrySelectModel> mSortList = new ArrayList<CountrySelectModel>();
        CharacterParser characterParser = CharacterParser.getInstance();
        for (int i = 0; i < nameIds.length; i++) {
            CountrySelectModel sortModel = new CountrySelectModel();
            sortModel.setCountryName(getResources().getString(nameIds[i]));
            // Res.countryNum and Res.countryIcon are read at the same index i as nameIds. All
            // three arrays must therefore be in the same order, and the other two at least as long
            // as nameIds.
            sortModel.setCountryNum(getResources().getString(Res.countryNum[i]));
            sortModel.setCountryIconId(Res.countryIcon[i]);
            
            String pinyin = characterParser.getSpelling(getResources().getString(nameIds[i]));
            // Only the first pinyin letter is kept, so pinyin starting with "z" gives "Z".
            // getSpelling must return at least one character. Anything outside A–Z is grouped under
            // "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            }else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter string is used. A position of -1 means no
        // row has that letter, and the list then stays where it is.
        int position = adapter.getPositionForSection(s.charAt(0));
        if(position != -1){
            allListView.setSelection(position);
        }
        
    }
    
    /**
     *@Description
     *@返回用户选定的国家
     */
    private void goBack(CountrySelectModel cModel){
        if (cModel!=null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(COUNTRY_INFO, cModel);
            intent.putExtras(bundle);
            // When cModel is null no result is set, but onItemClick still closes the screen.
            setResult(REQUEST_CODE, intent);
        }
    }
    
    private void finishs(){
        finish();
        overridePendingTransition(R.anim.fade, R.anim.push_down_in);
    }
    
    @Override
    public void onBackPressed() {
        finishs();
    }
}
