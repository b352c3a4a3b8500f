package com.sky.good.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.sky.good.R;
import com.sky.good.adapter.ArticleMultiItemAdapter;
import com.sky.good.baseactivity.SwipeBackConsumerActivity;
import com.sky.good.bean.ArticleBean;
import com.sky.good.dao.GoodccDatabase;
import com.sky.good.view.ArticleMultiItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史：DetailActivity 存入本地数据库的文章，最近看过的在前；点开文章，或确认后全部清空
 */
public class ArticleHistoryActivity extends SwipeBackConsumerActivity {
    private List<ArticleBean> adapterData = new ArrayList<>();
    private ArticleMultiItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_history);
        initToolbar();
        setToolbarTitle(R.string.str_history_title);

        RecyclerView recyclerView = getView(R.id.history_ryview);
        adapter = new ArticleMultiItemAdapter(this, adapterData);
        // 没有设置 IItemClick，点击按文章链接交给 ServerRequestManager 打开
        adapter.setOnItemClickListener(new ArticleMultiItemClickListener(this, adapterData));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 每次回到本页都重读，刚看过的文章排到最前
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        adapterData.clear();
        adapterData.addAll(GoodccDatabase.mArticleHistoryDao.fetchAllHistory());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert).setMessage(R.string.str_history_clear_tip)
                    .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GoodccDatabase.mArticleHistoryDao.deleteAllHistory();
                            loadHistory();
                        }
                    })
                    .setNegativeButton(R.string.str_cancel, null).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
