package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;

import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The adkar of the kind named by the "type" extra (AdkarAll's row text): each counted phrase,
 * onCountableClicked('name','count') in the content of the content.json items filed under that
 * subdescription, counted down on tap as in tasbi7Day.
 */
public class AdkarDay extends tasbi7Day {
    private static final Pattern COUNTED = Pattern.compile("onCountableClicked\\('([^']*)','(\\d+)'\\)");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (!i.hasExtra("tasbi7List")) {
            String type = i.getStringExtra("type");
            ArrayList<tasbi7Model.DataBean> data = new ArrayList<>();
            for (ArrayList<ContentModel> list : utils.readContentJson(this))
                for (ContentModel m : list)
                    if (m.getSubdescription() != null && m.getSubdescription().equals(type)) {
                        Matcher c = COUNTED.matcher(m.getContent());
                        while (c.find()) {
                            tasbi7Model.DataBean row = new tasbi7Model.DataBean();
                            row.setTitle(c.group(1));
                            row.setCount(Integer.parseInt(c.group(2)));
                            data.add(row);
                        }
                    }
            tasbi7Model model = new tasbi7Model();
            model.setId(type);
            model.setData(data);
            i.putExtra("tasbi7List", model);
        }
        super.onCreate(savedInstanceState);
    }
}
