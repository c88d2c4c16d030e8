/*
 * Lists books for backup, one row per BookInfo. convert() sizes and loads the cover and shows the
 * chapter count and a scaled word count. It then scans the book's backup folders on external
 * storage to show how many zip backups exist and when the newest book and chapter backups were
 * made. getunit() picks the unit text for the same word-count tiers convert() uses. listSorting()
 * orders backup files by the number in their names, largest first, so index 0 is the latest
 * backup.
 */
package com.cydavan.mztool.adapter;

import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.StringUtility;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Row adapter whose rows also show a selection checkbox driven by BookInfo.isIsselect().
 */
public class BackUpAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    public BackUpAdapter(int layoutResId, @Nullable List<BookInfo> data) {
        super(layoutResId, data);
    }

    public BackUpAdapter(@Nullable List<BookInfo> data) {
        super(data);
    }

    public BackUpAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Reads the file system on every bind, so each row's cost grows with the number of files in
     * its backup folders.
     */
    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        LinearLayout item_parentview = helper.getView(R.id.item_parentview);
        ImageView item_checkbox = helper.getView(R.id.item_checkbox);
        ImageView item_bookcover = helper.getView(R.id.item_bookcover);
        TextView item_title = helper.getView(R.id.item_title);
        TextView item_chapters = helper.getView(R.id.item_chapters);
        TextView item_backupsize = helper.getView(R.id.item_backupsize);
        TextView item_booklastbackuptime = helper.getView(R.id.item_booklastbackuptime);
        TextView item_chapterlastbackuptime = helper.getView(R.id.item_chapterlastbackuptime);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_bookcover.getLayoutParams();
        // Cover size scales from a 720x1280 reference screen. On 1080x1920, height = 1920 * 156 /
        // 1280 = 234 px and width = 1080 * 116 / 720 = 174 px.
        layoutParams.height = DisplayUtility.getScreenRealHeight(mContext) * 156 / 1280;
        layoutParams.width = DisplayUtility.getScreenRealWidth(mContext) * 116 / 720;
        item_bookcover.setLayoutParams(layoutParams);
        // Shows a bundled default cover when the book has no image URL, and skips Glide in that
        // case.
        if(StringUtility.isNullOrEmpty(item.getBookimg())) {
            item_bookcover.setImageResource(R.mipmap.book_default);
        } else {
            GlideUtils.load(item.getBookimg(), item_bookcover);
        }
        item_title.setText(item.getBookname());

        Integer chapters = BookChapterInfo.getBookChapters(mContext, item.getUuid());
        // A missing word count counts as 0. Any other value must be a plain integer string for
        // parseInt.
        Integer wordcount = Integer.parseInt(StringUtility.isNotNull(item.getWordcnt()) ? item.getWordcnt() : "0");
        // Four tiers feed the same text, "<chapters>章 | <number><unit>". For example, 85000 shows
        // as 85000字, while 250000 becomes 25.0 before StringUtility.changeWords formats it and 万字
        // is appended.
        if (wordcount < 100000) {
            item_chapters.setText(chapters + "章 | " + wordcount + getunit(wordcount));
        } else if (wordcount >= 100000 && wordcount < 10000000) {
            Double format = Double.valueOf(wordcount) / 10000;
            item_chapters.setText(chapters + "章 | " + StringUtility.changeWords(format) + getunit(wordcount));
        } else if (wordcount >= 10000000 && wordcount < 100000000) {
            Double format = Double.valueOf(wordcount) / 10000000;
            item_chapters.setText(chapters + "章 | " + StringUtility.changeWords(format) + getunit(wordcount));
        } else if (wordcount >= 100000000) {
            Double format = Double.valueOf(wordcount) / 100000000;
            item_chapters.setText(chapters + "章 | " + StringUtility.changeWords(format) + getunit(wordcount));
        }

        // Backups for each book live under <external storage>/<app name>/码字备份/<book uuid>/, with
        // separate book/ and chapter/ subfolders.
        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String bookPath = rootpath + "/" + mContext.getResources().getString(R.string.app_name) + "/码字备份/" + item.getUuid() + "/book/";
        File filebook = new File(bookPath);
        // With no book folder, only the count is written here. The last-backup-time text is not
        // touched in this branch.
        if (!filebook.exists()) {
            item_backupsize.setText("本地备份数量：0");
        } else {
            List<File> files = FileUtility.getAllZipFile(bookPath);
            // listSorting sorts the list in place and returns it, so files and files_sort are the
            // same list, now with the largest-numbered zip first.
            List<File> files_sort = BackUpAdapter.listSorting(files);
            if (files == null || files.size() == 0) {
                item_backupsize.setText("本地备份数量：0");
                item_booklastbackuptime.setText("书籍最后备份时间：");
            } else {
                item_backupsize.setText("本地备份数量：" + files.size());
                // Index 0 is the highest-numbered backup, and its modification time is shown as
                // the latest book backup.
                item_booklastbackuptime.setText("书籍最后备份时间：" + FileUtility.getFileLastModifiedTime(files_sort.get(0)));
            }
        }

        String chapterpath = rootpath + "/" + mContext.getResources().getString(R.string.app_name) + "/码字备份/" + item.getUuid() + "/chapter/";
        File filechapter = new File(chapterpath);
        boolean exists = filechapter.exists();
        // Stays null when the chapter folder is missing, which is treated the same as an empty
        // folder below.
        List<File> files_change = null;
        if(exists) {
            files_change = FileUtility.orderByDate(chapterpath, null);
        }
        if(files_change == null || files_change.size() == 0) {
            item_chapterlastbackuptime.setText("章节变动最后备份时间：");
        } else {
            // Reorders by the number in each file name, so the time shown comes from the
            // largest-numbered file and not from orderByDate's order.
            List<File> files_change_sort = BackUpAdapter.listSorting(files_change);
            item_chapterlastbackuptime.setText("章节变动最后备份时间：" + FileUtility.getFileLastModifiedTime(files_change_sort.get(0)));
        }

        // The checkbox images come from two resource folders: mipmap for selected and drawable for
        // unselected.
        if(item.isIsselect()) {
            item_checkbox.setImageResource(R.mipmap.select_s);
        } else {
            item_checkbox.setImageResource(R.drawable.select_n);
        }
    }

    /**
     * Uses the same thresholds as the word-count tiers in convert(), so the number and its unit
     * always match.
     */
    private String getunit(int format) {
        String wordscount = "";
        if (format < 100000) {
            wordscount = "字";
        } else if (format >= 100000 && format < 10000000) {
            wordscount = "万字";
        } else if (format >= 10000000 && format < 100000000) {
            wordscount = "千万";
        } else if (format >= 100000000) {
            wordscount = "亿字";
        }
        return wordscount;
    }

    /**
     * Sorts the given list in place, largest number first, and returns that same list. The key is
     * the text between the first "_" and the first "." in the file name, parsed as an integer. For
     * example, "b_1800.zip" comes before "b_1700.zip". A name without "_" is parsed whole, so it
     * must consist of digits only. A name with "_" must also contain a later ".".
     */
    public static List<File> listSorting(List<File> files){
        Collections.sort(files, new Comparator<File>(){
            @Override
            public int compare(File o1, File o2) {
                String name1= o1.getName();
                String name2= o2.getName();
                String start_name1 = name1;
                String start_name2 = name2;
                if(name1.contains("_")) {
                    start_name1 = name1.substring(name1.indexOf("_")+1, name1.indexOf("."));
                }
                if(name2.contains("_")) {
                    start_name2 = name2.substring(name2.indexOf("_")+1, name2.indexOf("."));
                }
                // 按文件名中的数字降序排序
                if (Integer.parseInt(start_name1)<Integer.parseInt(start_name2)){
                    return 1;
                }else if (Integer.parseInt(start_name1)>Integer.parseInt(start_name2)){
                    return -1;
                }else{
                    return 0;
                }
            }
        });
        return files;
    }

}
