package com.alsaro.ihtadayt;

import android.content.Intent;
import android.os.Bundle;

import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Model.tasbi7Model;

import java.util.ArrayList;

/**
 * The adkar named by the "type" extra: the countable rows of the content.json item with that
 * title, counted down on tap as in tasbi7Day.
 */
public class AdkarDay extends tasbi7Day {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (!i.hasExtra("tasbi7List")) {
            String type = i.getStringExtra("type");
            ArrayList<tasbi7Model.DataBean> data = new ArrayList<>();
            ContentModel m = do3a2Day.find(this, type);
            if (m != null && m.getCountable() != null) {
                for (ContentModel.CountableDTO d : m.getCountable()) {
                    tasbi7Model.DataBean row = new tasbi7Model.DataBean();
                    row.setTitle(d.getName().isEmpty() ? d.getDescription() : d.getName());
                    row.setCount(d.getCount());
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
