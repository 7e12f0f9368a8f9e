/*
 * Screen that lists shared-space uploads: onCreate sets the layout, then initComponent attaches a
 * FileUploadAdapter to the list view.
 */
package cn.calnotra.file.upload;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;

public class UploadFilesActivity extends SimbaHeaderActivity
{

    private ListView    mListView;
    
    FileUploadAdapter   mAdpater = null;

    @Override
    protected void initComponent()
    {
        super.initComponent();
        
        mListView = (ListView)findViewById(R.id.listview);
        
        mAdpater = new FileUploadAdapter(this);
        mListView.setAdapter(mAdpater);
        
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        
        // Row taps do nothing; actions go through each row's button.
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id)->{});

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must come before initComponent, whose findViewById needs this layout in place.
        setContentView(R.layout.activity_uploadfiles);
        
        initComponent();
        initEvent();
        setTitle("文件上传");
    }

}
