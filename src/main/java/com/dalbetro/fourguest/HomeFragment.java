/*
 * Builds a tabbed home screen from up to three menu lists: each non-empty list becomes one page in
 * a ViewPager, with a SlidingTabLayout above it. createFragment stores the lists in the arguments.
 * onCreateView styles the tab strip from the application's light color, reads the lists back and
 * calls initTabs. initTabs picks the page order, creates the page fragments and connects the pager
 * to the tabs.
 */
package com.dalbetro.fourguest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.SlidingTab.SlidingTabLayout;
import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.adapter.MyPageAdapter;
import com.dalbetro.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private MyPageAdapter pageAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private List<Menu> menu1;
    private List<Menu> menu2;
    private List<Menu> menu3;
    /**
     * Stays 0 when no light color is set; the tab colorizer then falls back to white.
     */
    int colorTextToSet = 0;


    /**
     * Each list must be an ArrayList or null, since it is cast before it is stored.
     */
    public static HomeFragment createFragment(FragmentManager fm, List<Menu> menu1 ,
                                                    List<Menu> menu2, List<Menu> menu3) {


        Bundle args = new Bundle();
        args.putParcelableArrayList("menu1", (ArrayList<? extends android.os.Parcelable>) menu1);
        args.putParcelableArrayList("menu2", (ArrayList<? extends android.os.Parcelable>) menu2);
        args.putParcelableArrayList("menu3", (ArrayList<? extends android.os.Parcelable>) menu3);



        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);


        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume(){
        super.onResume();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_home, container, false);

        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mTabLayout = (SlidingTabLayout) v.findViewById(R.id.tabs);
        mTabLayout.setBackgroundColor(Color.parseColor(((FourGuest)getActivity().getApplicationContext()).getLightColor()));
        mTabLayout.setDistributeEvenly(true);

        if (((FourGuest) getActivity().getApplicationContext()).getLightColor() != null) {
            // contrastWhiteColor derives the tab text color from the light background; the same
            // value also colors the tab indicator.
            colorTextToSet = ImagesUtils.contrastWhiteColor(Color.parseColor(((FourGuest) getActivity().getApplicationContext()).getLightColor()), getActivity());
            mTabLayout.setTextColorTab(colorTextToSet);
        }

        mTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return colorTextToSet != 0
                        ? colorTextToSet
                        : getResources().getColor(android.R.color.white);
            }
        });


        // Read back from the arguments set in createFragment. Any of them may be null, and
        // initTabs adds no tab for those.
        menu1 = getArguments().getParcelableArrayList("menu1");
        menu2 = getArguments().getParcelableArrayList("menu2");
        menu3 = getArguments().getParcelableArrayList("menu3");


        // initTabs needs the menus and both mViewPager and mTabLayout, so it runs only after all
        // of them are set.
        initTabs();


        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    /**
     * nSections counts the pages added, so it always equals titles.size() and fList.size().
     */
    private void initTabs() {
        int nSections = 0;
        List<Fragment> fList = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();


        // With app_id 11 the menu2 page comes before the menu1 page; otherwise menu1 comes first.
        // Example: menu1 and menu2 both non-empty and menu3 empty gives tabs [Servizi, Itinerario]
        // for app 11 and [Itinerario, Servizi] for any other app.
        if(getResources().getString(R.string.app_id).equals("11")){

            if (menu2 != null && menu2.size() > 0) {
                nSections += 1;
                fList.add(ServiziListFragment.createFragment(getActivity().getSupportFragmentManager(), menu2));
                titles.add(getResources().getString(R.string.menu_servizi));
            }
            if (menu1 != null && menu1.size() > 0) {
                nSections += 1;
                fList.add(ItinerariListFragment.createFragment(getActivity().getSupportFragmentManager(), menu1));
                titles.add(getResources().getString(R.string.menu_itinerario));
            }

        }else {
            if (menu1 != null && menu1.size() > 0) {
                nSections += 1;
                fList.add(ItinerariListFragment.createFragment(getActivity().getSupportFragmentManager(), menu1));
                titles.add(getResources().getString(R.string.menu_itinerario));
            }
            if (menu2 != null && menu2.size() > 0) {
                nSections += 1;
                fList.add(ServiziListFragment.createFragment(getActivity().getSupportFragmentManager(), menu2));
                titles.add(getResources().getString(R.string.menu_servizi));
            }


        }

        // The menu3 page, when present, is always last.
        if (menu3 != null && menu3.size() > 0) {
            nSections += 1;
            fList.add(PdiListFragment.createFragment(getActivity().getSupportFragmentManager(), menu3));
            titles.add(getResources().getString(R.string.menu_pdi));
        }

        CharSequence tabTitles[] = new CharSequence[nSections];

        for (int i = 0 ; i < titles.size() ; i++) {

            tabTitles[i] = titles.get(i);

        }

        // A single page needs no tab strip, so the strip is hidden; with zero pages it stays
        // visible and the pager has nothing to show.
        if (nSections == 1) {

            mTabLayout.setVisibility(View.GONE);

        }

        // The pages are nested inside this fragment, so the child fragment manager holds them.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fList, tabTitles);


        mViewPager.invalidate();
        mViewPager.setAdapter(pageAdapter);

        // Runs after setAdapter, so the pager already has its pages when the tabs are attached to
        // it.
        mTabLayout.setViewPager(mViewPager);

    }

}
