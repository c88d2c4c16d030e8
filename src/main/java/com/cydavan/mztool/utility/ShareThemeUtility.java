/*
 * Renders a share image from a theme description. Each block in the theme's block list becomes a
 * horizontal band, stacked top to bottom. A band's background is either a remote image, tiled
 * vertically for extendable blocks, or a solid colour, and its text and image submodules are
 * painted at their configured positions. getBitmap first measures every block's height to size the
 * output bitmap, then draws the blocks in the same order, advancing the shared margintop field
 * after each one. Submodule text may hold {key} placeholders filled from the map given to
 * initdatadict, which must be called before getBitmap because substitution and the requirefiled
 * checks read that map.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.cydavan.mztool.bean.share.BlockBean;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.bean.share.SubModuleBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareThemeUtility {
    private Context context;
    /**
     * Vertical offset of the next band on the output canvas; it is a field rather than a local so
     * the forEach lambda in getBitmap can advance it, and getBitmap resets it to 0 before drawing.
     */
    private int margintop = 0;
    /**
     * Placeholder values keyed by name; null until initdatadict is called.
     */
    private Map<String, String> datadict = null;

    public ShareThemeUtility(Context context) {
        this.context = context;
    }

    public void initdatadict(Map<String, String> datadict){
        this.datadict = datadict;
    }

    /**
     * Returns null for a null bean or an empty block list. Any exception is printed and the method
     * returns what exists so far: null if the failure came before createBitmap, otherwise a partly
     * drawn image.
     */
    public Bitmap getBitmap(IdeaShareThemeListBean bean){
        if(bean == null){
            return null;
        }
        List<BlockBean> list = bean.getBlocklist();
        if(list == null || list.size() ==0){
            return null;
        }
        Bitmap returnBmp = null;
        try{
            // themewidth is the pixel width of the output; image backgrounds are drawn at their
            // own width from x = 0.
            Integer width = Integer.parseInt(bean.getThemewidth());
            //计算生成最终的bitmap高度
            Integer height = list.stream().mapToInt(s->{
                Integer s_h = 0;
                List<SubModuleBean> sublist = s.getSubmodule();
                // For an extendable block the text height accumulates over the submodules and the
                // block height is recomputed after each one, so the final value reflects all text
                // in the block.
                if(StringUtility.isNotNull(s.getIsextendable()) && s.getIsextendable().equalsIgnoreCase("true")){
                    //是可扩展内容，遍历内容中元素
                    Integer sub_h = 0;
                    for(SubModuleBean smb:sublist){
                        if (smb.getModuletype().equalsIgnoreCase("text")){
                            //计算文本bitmap高度
                            sub_h += gettextmoduleheight(smb);
                        }
                        //计算背景bitmap高度
                        if (StringUtility.isNotNull(s.getBgimage())){
                            Bitmap bgbmp = BitmapUtility.GetBitmapByUrl(s.getBgimage());
                            if(s_h < sub_h){
                                // Adds whole background heights until the running block height
                                // covers the text of all submodules so far, e.g. a 300 px image
                                // and 700 px of text give 900.
                                while(s_h<sub_h){
                                    s_h +=bgbmp.getHeight();
                                }
                            }
                        }else {
                            //如果没有背景bitmap则用背景色绘制
                            s_h = gettextbackgroundheight(s,sub_h);
                        }
                    }
                }else{
                    // A non-extendable block is exactly its background image height, or its colour
                    // height when there is no image.
                    Bitmap bgbmp = BitmapUtility.GetBitmapByUrl(s.getBgimage());
                    // A block whose image URL is set but fails to load adds no height here, and
                    // the drawing pass skips it as well, so the two passes stay in step.
                    if (bgbmp!=null){
                        s_h += bgbmp.getHeight();
                    }else if(!StringUtility.isNotNull(s.getBgimage())){
                        Integer sub_h = 0;
                        for(SubModuleBean smb:sublist){
                            if (smb.getModuletype().equalsIgnoreCase("text")){
                                sub_h += gettextmoduleheight(smb);
                            }
                        }
                        s_h += gettextbackgroundheight(s,sub_h);
                    }
                }
                Log.e("ShareTheme","测量绘制高度："+s_h);
                return s_h;
            }).sum();
            //创建最终bitmap
            returnBmp = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(returnBmp);
            //绘制各個block
            margintop = 0;
            // Blocks are drawn in list order, each placed at margintop and then advancing it by
            // the drawn band's height, which has to match the measuring pass for the bands to fill
            // the canvas.
            list.stream().forEach(s ->{
                String imgurl = s.getBgimage();
                String bgcolor = s.getBgcolor();
                if(StringUtility.isNotNull(imgurl)){//如果有图片
                    // The background is fetched again, separately from the measuring pass, and
                    // recycled once drawBlockBitmap has copied it into its own bitmap.
                    Bitmap tmpbmp = BitmapUtility.GetBitmapByUrl(s.getBgimage());
                    if(tmpbmp!=null){
                        Bitmap bmp = drawBlockBitmap(tmpbmp,s);
                        cv.drawBitmap(bmp,0f,margintop,null);
                        Log.e("ShareTheme","图片高度："+bmp.getHeight());
                        margintop+=bmp.getHeight();
                        tmpbmp.recycle();
                    }
                }else{
                    List<SubModuleBean> sublist = s.getSubmodule();
                    Integer s_h = 0;
                    // Image submodules add 0 here, so only text contributes to the summed height.
                    for(SubModuleBean smb:sublist){
                        Integer sub_h = 0;
                        if (smb.getModuletype().equalsIgnoreCase("text")){
                            //计算文本bitmap高度
                            sub_h += gettextmoduleheight(smb);
                        }
                        s_h += sub_h;
                        Log.e("ShareTheme","文字高度："+sub_h);
                    }
                    s_h = gettextbackgroundheight(s,s_h);
                    // A colour block is as tall as its summed text height plus the largest
                    // submodule posy. bgcolor must be a string that Color.parseColor accepts.
                    Bitmap bmp = Bitmap.createBitmap(width,s_h,Bitmap.Config.ARGB_8888);
                    // bgcolor is read without a null check, so a colour block needs a parseable
                    // colour string or the exception ends the whole drawing pass.
                    bmp.eraseColor(Color.parseColor(bgcolor));
                    if(bmp!=null){
                        Bitmap tmpbmp = drawBlockBitmap(bmp,s);
                        cv.drawBitmap(tmpbmp,0f,margintop,null);
                        margintop+=tmpbmp.getHeight();
                        bmp.recycle();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return returnBmp;
    }

    //将背景图纵向平铺，直到足以容纳文本内容的高度
    private Bitmap drawContentBitmap(Bitmap bg,BlockBean bean){
        // The tile count is the smallest n with n × background height ≥ total text height, or 1
        // when there is no text; e.g. a 300 px background and 700 px of text give tiles at 0, 300
        // and 600 and a 900 px result.
        List<SubModuleBean> sublist = bean.getSubmodule();
        Integer margintop = 0;
        Integer sub_h = 0;
        for(SubModuleBean smb:sublist){
            if (smb.getModuletype().equalsIgnoreCase("text")){
                //计算文本bitmap高度
                sub_h += gettextmoduleheight(smb);
            }
        }
        List<Bitmap> list = new ArrayList<>();
        if(sub_h>0){
            while(margintop<sub_h){
                list.add(bg);
                margintop+=bg.getHeight();
            }
        }else{
            list.add(bg);
        }
        // The result keeps the background's width and is exactly tile count × background height
        // tall.
        Bitmap returnBmp =Bitmap.createBitmap(bg.getWidth(),bg.getHeight()*(list.size()), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(returnBmp);
        margintop = 0;
        for(Bitmap t:list){
            cv.drawBitmap(t,0f,margintop,null);
            margintop+=bg.getHeight();
        }
        return returnBmp;
    }

    /**
     * Finds each {token} made of letters and digits, strips the braces and, when datadict has that
     * key, replaces every occurrence of the token; e.g. "Hi {user}" with user mapped to "abc"
     * becomes "Hi abc". Tokens with unknown keys stay in the text, braces included.
     */
    private String replacedatadict(String tmp){
        Pattern p = Pattern.compile("\\{([a-zA-Z0-9])+\\}");
        String returnstr = tmp;
        Matcher m = p.matcher(tmp);
        while(m.find()){
            String s = m.group();
            s = StringUtility.replace("}","",StringUtility.replace("{","",s));
            if(datadict.containsKey(s)){
                returnstr = returnstr.replace(m.group(),datadict.get(s));
            }
        }
        return returnstr;
    }

    /**
     * Returns a bitmap of the background's size, or of the tiled height for extendable blocks,
     * with submodules painted on top in list order so later ones overlap earlier ones. Errors are
     * printed and whatever has been drawn is returned.
     */
    private Bitmap drawBlockBitmap(Bitmap bg,BlockBean bean){
        Bitmap returnBmp = Bitmap.createBitmap(bg.getWidth(),bg.getHeight(), Bitmap.Config.ARGB_8888);;
        Canvas cv = new Canvas(returnBmp);
        try{
            List<SubModuleBean> list = bean.getSubmodule();
            String isexpend = bean.getIsextendable();
            // For extendable blocks the canvas is rebuilt around the tiled background, discarding
            // the first bitmap, which was sized to a single tile.
            if(StringUtility.isNotNull(isexpend) && isexpend.equalsIgnoreCase("true")){//是可扩展内容
                bg = drawContentBitmap(bg,bean);
                returnBmp = Bitmap.createBitmap(bg.getWidth(),bg.getHeight(), Bitmap.Config.ARGB_8888);
                cv = new Canvas(returnBmp);
                cv.drawBitmap(bg,0f,0f,null);
            }else{  //不是可扩展，直接绘制
                cv.drawBitmap(bg,0f,0f,null);
            }
            if (list==null || list.size()==0){
                return returnBmp;
            }
            for(SubModuleBean smb:list){
                String requirefiled = smb.getRequirefiled();
                String textcontent = smb.getTextcontent();
                String imgurl = smb.getImageurl();
                String imgwidth = smb.getImagewidth();
                String imgheight = smb.getImageheight();
                String posx = smb.getPosx();
                String posy = smb.getPosy();
                // A submodule that names a required field is skipped entirely unless datadict
                // holds a non-empty value for that key.
                if(StringUtility.isNotNull(requirefiled)){
                    //如果配置了所需的参数，检查数据字典对应的key是否存在，不存在就不进行后续的绘制
                    if(!datadict.containsKey(requirefiled) || StringUtility.isNullOrEmpty(datadict.get(requirefiled))){
                        continue;
                    }
                }

                // Module types other than text and image are ignored.
                if(smb.getModuletype().equalsIgnoreCase("text")){
                    //绘制文本
                    if(StringUtility.isNotNull(textcontent)){
                        textcontent = replacedatadict(textcontent);
                    }
                    drawText(cv,textcontent,smb);
                }else if(smb.getModuletype().equalsIgnoreCase("image")){//绘制图片,这里只需要传入图片url
                    // The image URL may itself contain {key} placeholders resolved from datadict
                    // before loading.
                    String tmpurl = replacedatadict(imgurl);
                    drawImage(cv,tmpurl,imgwidth,imgheight,posx,posy);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return returnBmp;
    }
    /**
     * Builds an anti-aliased, left-aligned paint in the submodule's colour; the text size comes
     * from DisplayUtility.getpaintfontsize given the text, the configured fontsize and the bold
     * flag. isbold, fontsize and fontcolor are read without null checks, so all three must be set.
     */
    private Paint getPaint(String str, SubModuleBean smb){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean bold = false;
        if (smb.getIsbold().equalsIgnoreCase("true")){
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            bold = true;
        }
        paint.setTextSize(DisplayUtility.getpaintfontsize(str,Integer.parseInt(smb.getFontsize()),bold));
        paint.setSubpixelText(true);    //启用亚像素文本定位
        paint.setColor(Color.parseColor(smb.getFontcolor()));
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    /**
     * A null submodule or empty text draws nothing.
     */
    private void drawText(Canvas cv,String data,SubModuleBean smb){
        if(smb==null) return;
        if(StringUtility.isNullOrEmpty(data)){
            return;
        }
        Integer fontsize = Integer.valueOf(smb.getFontsize());
        Paint paint = getPaint(data,smb);
        final String s = "图";
        Rect rect = new Rect();
        paint.getTextBounds(data,0,data.length(),rect);
        int maxwidth = Integer.parseInt(smb.getMaxwidth());
        int charnum = 0;
        // Line capacity is counted in widths of one wide glyph: charnum is the smallest count
        // whose total width reaches maxwidth, e.g. a 30 px glyph and maxwidth 100 give 4.
        float charwidth = paint.measureText(s);
        float stringcurrentwidth = 0;
        while(stringcurrentwidth<maxwidth){
            stringcurrentwidth += charwidth;
            charnum += 1;
        }
        // Wrapping happens per paragraph, so each \r\n in the text starts a new line.
        List<String> list = getLines(data,charnum);
        float margintop = 0;    //默认起始位置
        if(list.size()>0){
            //有内容时逐行绘制
            double rowspac = 0;
            double pspac = 0;
            if(StringUtility.isNotNull(smb.getRowspac())){
                rowspac = Double.parseDouble(smb.getRowspac());
            }
            if(StringUtility.isNotNull(smb.getPspac())){
                pspac = Double.parseDouble(smb.getPspac());
            }
            // Spacings are multiples of fontsize rounded to whole pixels, e.g. rowspac 0.5 with
            // fontsize 20 gives 10.
            Integer rowspacepixel = Integer.parseInt(new DecimalFormat("0").format(rowspac*Double.parseDouble(String.valueOf(fontsize))));    //行间距倍数*字体大小
            Integer pspacepixel = Integer.parseInt(new DecimalFormat("0").format(pspac*Double.parseDouble(String.valueOf(fontsize))));    //段间距倍数*字体大小
            for (String t:list){
                // With both spacings set, the baseline starts at 0 rather than posy and steps by
                // fontsize plus row spacing per line; otherwise the first baseline is posy +
                // fontsize and each later line adds fontsize.
                if (rowspacepixel!=0 && pspacepixel!=0){    //如果行间距和段间距都不为0,这里计算偏移量按照段落的设置计算公式
                    if(t.equalsIgnoreCase("\r\n")){    //如果是空行（标志着段间距开始）
                        margintop += Float.parseFloat(smb.getFontsize()) + pspacepixel - rowspacepixel;
                    }else{
                        margintop += Float.parseFloat(smb.getFontsize()) + rowspacepixel;
                    }
                }else{
                    //其中一个为0，则不计算间距，从起始位置开始每行加字体大小
                    margintop = (margintop==0 ? Float.valueOf(smb.getPosy()) : margintop)+fontsize;
                }
                // Every line starts at the same x, posx, because the paint is left-aligned.
                cv.drawText(t,Float.valueOf(smb.getPosx()),margintop,paint);
            }
        }

    }
    /**
     * Splits on \r\n and hands each paragraph to StringUtility.getStrList with charnum,
     * concatenating the results in order.
     */
    private List<String> getLines(String data,int charnum){
        List<String> list = new ArrayList<>();
        String[] paragraphs = data.split("\r\n");
        for (String strtmp:paragraphs){
            list.addAll(StringUtility.getStrList(strtmp,charnum));
        }
        return list;
    }
    /**
     * Splits on \r\n like getLines but keeps only paragraphs that StringUtility.isNotNull accepts.
     */
    private List<String> getParagraphs(String data){
        String[] paragraphs = data.split("\r\n");
        List<String> list = new ArrayList<>();
        for (String strtmp:paragraphs){
            if(StringUtility.isNotNull(strtmp)){
                list.add(strtmp);
            }
        }
        return list;
    }

    private void drawImage(Canvas cv,String url,String width,String height,String posx,String posy){
        if(StringUtility.isNullOrEmpty(url)){
            return;
        }
        try{
            Bitmap bmp = null;
            if(url.startsWith("http")){
                bmp = BitmapUtility.GetBitmapByUrl(url);
            }else {
                if(url.startsWith("mipmap://")){   //如果是资源名称
                    String resname = url.split("//")[1];
                    int resid=AppUtility.getResource(resname);
                    bmp = BitmapUtility.getBitmapByResource(context,resid,Integer.parseInt(width),Integer.parseInt(height));
                } else {
                    bmp = BitmapUtility.getBitmapByPath(url);
                }
            }
            if(bmp!=null){
                cv.drawBitmap(BitmapUtility.GetScaleBitmap(bmp,Integer.parseInt(width),Integer.parseInt(height)),Integer.parseInt(posx),Integer.parseInt(posy),null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Estimates a text submodule's height with the same wrapping as drawText: placeholders are
     * substituted, lines are counted with the same glyph-width capacity, and each line costs
     * fontsize plus row spacing, e.g. 3 lines at fontsize 20 with rowspac 0.5 give (20 + 10) × 3 =
     * 90. Null text gives 0.
     */
    private Integer gettextmoduleheight(SubModuleBean smb){
        Integer tmheight;
        int fontsize = Integer.parseInt(smb.getFontsize());//字体大小
        String data = smb.getTextcontent();
        if(data == null){
            return 0;
        }
        data = replacedatadict(data);
        List<String> paragraphs = getParagraphs(data);//先获取段落
        int maxwidth = Integer.parseInt(smb.getMaxwidth());//最大宽度
        int charnum = 0;
        Integer rowspacepixel = 0;  //行间距像素
        Integer pspacepixel = 0;    //段间距像素
        if(StringUtility.isNotNull(smb.getRowspac())){
            Double rowspac = Double.parseDouble(smb.getRowspac());
            rowspacepixel = Integer.parseInt(new DecimalFormat("0").format(rowspac*Double.parseDouble(String.valueOf(fontsize))));    //行间距倍数*字体大小
        }
        if(StringUtility.isNotNull(smb.getPspac())){
            Double pspac = Double.parseDouble(smb.getPspac());
            pspacepixel = Integer.parseInt(new DecimalFormat("0").format(pspac*Double.parseDouble(String.valueOf(fontsize))));    //段间距倍数*字体大小
        }
        float charwidth=0;  //单个汉字宽度
        float currentstrwidth=0;    //当前行宽度
        final String sw = "图";
        if(StringUtility.isNotNull(data)){
            data = replacedatadict(data);
        }
        Paint paint = getPaint(data,smb);
        charwidth = paint.measureText(sw);
        // Same capacity rule as drawText, so the measured line count matches the drawn one for the
        // same text and paint.
        while(currentstrwidth<maxwidth){
            currentstrwidth += charwidth;
            charnum += 1;
        }
        List<String> list = getLines(data,charnum);
        tmheight = (fontsize+rowspacepixel)*list.size();
        return tmheight;
    }

    /**
     * With no background image the height is the text height plus the largest submodule posy, e.g.
     * 90 + 40 = 130.
     */
    private Integer gettextbackgroundheight(BlockBean bean,Integer sub_h){
        Integer height = 0;
        try{
            String bardata = bean.getBgimage();
            if (StringUtility.isNullOrEmpty(bardata)){
                //不是图片背景取最大y值算出高度
                SubModuleBean submax = getMaxPosY(bean.getSubmodule());
                height = sub_h + Integer.parseInt(submax.getPosy());
            }else{
                //是图片背景
                Bitmap bitmap = BitmapUtility.GetBitmapByUrl(bardata);
                Integer bitmaph = bitmap.getHeight();   //单一背景图片高度
                String evenurl = bean.getEvenbgimage(); //双数背景
                int evenheight = 0;
                if(StringUtility.isNullOrEmpty(evenurl)){
                    //如果没有双数背景，计算需要多少个
                    if(bitmap!=null){
                        // Repeats the single background enough times to cover the text, rounding
                        // up: 700 px of text over a 300 px image gives ceil(700 / 300) × 300 =
                        // 900. When the text is no taller than one image the height stays 0.
                        if(sub_h>bitmaph){
                            //计算所需背景图个数，向上取整
                            height  = Integer.valueOf((int)Math.ceil(Double.valueOf(Double.parseDouble(String.valueOf(sub_h))*1/Double.parseDouble(String.valueOf(bitmaph))))) * bitmaph;
                        }
                        bitmap.recycle();
                    }
                }else {
                    //如果有双数背景，单双数背景交替使用
                    Bitmap evenbmp = BitmapUtility.GetBitmapByUrl(evenurl);
                    evenheight = evenbmp.getHeight();
                    Integer num = 1;//默认单数
                    // Alternates the odd and even backgrounds, starting with the odd one, until
                    // the text is covered; e.g. 300 and 200 px images and 700 px of text give 300,
                    // 500, 800.
                    while(height < sub_h){
                        if(num==1){
                            height+=bitmaph;
                            num=2;
                        }else if(num==2){
                            height+=evenheight;
                            num=1;
                        }
                    }
                    evenbmp.recycle();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // On an exception the height reached before the failure is returned.
        return height;
    }
    /**
     * Returns the first submodule with the largest posy; the list must be non-empty and every posy
     * must parse as an integer.
     */
    private SubModuleBean getMaxPosY(List<SubModuleBean> sublist){
        //最大y坐标
        SubModuleBean maxy = sublist.get(0);
        SubModuleBean miny = sublist.get(0);
        for(int i = 0;i < sublist.size();i++){
            if(Integer.parseInt(maxy.getPosy()) < Integer.parseInt(sublist.get(i).getPosy())){
                maxy = sublist.get(i);
            }
        }
        return maxy;
    }

}
