/*
 * Converts note HTML between a local form and a cloud form. In the local form, the body's children
 * hold p dir="ltr" text, ul lists, sl check lists whose li items carry a state attribute, and img
 * tags. The cloud form is a flat run of divs with the classes mz_p, mz_ul, mz_checkbox and mz_img.
 * parseLocalHtml passes each body child through four private extractors, each returning a list of
 * cloud fragments. parseServeHtml maps cloud divs back to local tags, getLingganTitle flattens
 * cloud divs into plain text, and getIdeaImages collects local image paths.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtility {


    public HtmlUtility() {

    }


    /**
     * 提取普通文本
     */
    private List<String> getNormalText(Element e) {

        // All p dir="ltr" elements under the element are joined by Elements.text into a single
        // mz_p div, so several paragraphs in one child become one block and the list holds at most
        // one entry.
        List<String> arrayList = new ArrayList<>();
        //普通文本 <p dir="ltr">ssdf</p>
        Elements pelements = e.select("p[dir=\"ltr\"]");

        String pText = pelements.text();
        if(StringUtility.isNotNull(pText)){

            pText = "<div class=\"mz_p\">" +  pText + "</div>";
            arrayList.add(pText);

        }

        return arrayList;
    }

    /**
     * 提取列表文本
     */
    private List<String> getUlText(Element e) {

        List<String> arrayList = new ArrayList<>();
        // Every ul under the element, with all their li items, is merged into one mz_ul div; when
        // no ul exists the list stays empty.
        Elements pelements = e.select("ul");//并列列表文本,可以是多个ul

        if(pelements!=null&&pelements.size()>0 ) {

            StringBuffer sb = new StringBuffer();
            for (Element ef : pelements) {
                Elements liElements = ef.select("li");
                //相同ul列表项

                //增加所有子项
                for (Element el : liElements) {
                    // Only the item text is kept; any markup nested inside an li is dropped.
                    sb.append("<li>" +  el.text() + "</li>");
                }


            }
            //增加
            String pText = "<div class=\"mz_ul\"><ul>" + sb + "</ul></div>";
            arrayList.add(pText);
        }


        return arrayList;
    }

    /**
     * 提取选框列表文本
     */
    private List<String> getSlText(Element e) {

        List<String> arrayList = new ArrayList<>();
        // Unlike plain lists, each sl item becomes its own mz_checkbox div, so the returned list
        // can hold many entries.
        Elements pelements = e.select("sl");//并列选框列表文本,可以是多个sl

        if(pelements!=null&&pelements.size()>0 ) {


            for (Element ef : pelements) {
                Elements liElements = ef.select("li");
                //相同sl选框列表项

                //增加所有子项
                for (Element el : liElements) {

                    String txt = el.text();
                    String state = el.attr("state");
                    // Items with empty text are skipped. A state of "true" in any letter case
                    // marks the box as checked; anything else, including a missing attribute,
                    // counts as unchecked.
                    if(StringUtility.isNotNull(txt)){
                        if(state.equalsIgnoreCase("true")){
                            String item= "<div class=\"mz_checkbox\"><div class=\"mz_checked\"></div><div class=\"mz_checktext\">"+ txt + "</div></div>";
                            arrayList.add(item);
                        }else{
                            String item= "<div class=\"mz_checkbox\"><div class=\"mz_unchecked\"></div><div class=\"mz_checktext\">" + txt +  "</div></div>";
                            arrayList.add(item);
                        }
                    }

                }



            }
        }


        return arrayList;
    }


    /**
     * 提取图片Url
     */
    private List<String> getImage(Element pe) {

        List<String> arrayList = new ArrayList<>();
        try {
            // Elements.attr gives the src of the first img that has one, so at most one image per
            // child is kept.
            String imageSrc = pe.select("img").attr("src");
            if (StringUtility.isNotNull(imageSrc)) {
                String pText = "<div class=\"mz_img\"><img src=\"" +  imageSrc + "\"></div>";
                arrayList.add(pText);
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        return arrayList;
    }

    /**
     * 获取想法图片附件
     */
    public Map<String, String>  getIdeaImages(Context ctx, String html){

        // Each key and its value are the same path, so the map acts as a set and repeated images
        // collapse into one entry.
        Map<String,String> imgMap= new HashMap<String, String>();

        // 解析HTML程序段
        Document doc = Jsoup.parse(html);
        Elements body = doc.select("body");
        // Jsoup.parse always builds a body element, so index 0 exists even for empty input.
        Element lastChild = body.get(0);

        Elements divChildren  = lastChild.children();
        for(int i =0;i< divChildren.size();i++){//获取div
            Element divChild = lastChild.child(i);//获取div的所有子元素
            // select also searches nested elements, but attr below yields only the first img src
            // per top-level child.
            Elements iamgeChild = divChild.select("img");//获取图片元素

            String url = iamgeChild.attr("src");
            // Only non-empty sources that do not start with http are kept as local attachment
            // paths; https addresses also start with http and so are excluded.
            if(StringUtility.isNotNull(url)&&!url.startsWith("http")&&!url.startsWith("https")){//本地附件路径
                imgMap.put(url,url);
            }
        }


        return imgMap;

    }


    /**
     * 解析想法本地HTML到想法云Html标签
     */
    public String  parseLocalHtml(String html){

        List<String> iadeabodyList = new ArrayList<String>();//HTML标签列表

        StringBuffer content= new StringBuffer();

        // 解析HTML程序段
        Document doc = Jsoup.parse(html);
        Elements body = doc.select("body");
        Element lastChild = body.get(0);

        Elements divChildren  = lastChild.children();
        // Each top-level child goes through all four extractors in a fixed order. Within one
        // child, therefore, text comes before lists, check items and the image, whatever the
        // source order.
        for(int i =0;i< divChildren.size();i++){//获取div
            Element divChild = lastChild.child(i);//获取div的所有子元素

            iadeabodyList.addAll(getNormalText(divChild));
            iadeabodyList.addAll(getUlText(divChild));
            iadeabodyList.addAll(getSlText(divChild));
            iadeabodyList.addAll(getImage(divChild));
        }
        for (String s: iadeabodyList){
            content.append(s);
        }

        return content.toString();
    }

    /**
     * 获取灵感列表标题
     */
    public String  getLingganTitle(String html){

        StringBuffer stringBuffer= new StringBuffer();

        // 解析HTML程序段
        Document doc = Jsoup.parse(html);
        // select("div") returns every div in document order, nested ones included; inner divs such
        // as mz_checked or mz_checktext match no class branch and add nothing.
        Elements divChildren = doc.select("div");
        if(divChildren!=null&&divChildren.size()>0){

            // A note made of exactly one image div yields the fixed image label instead of any
            // text; an image beside other content adds nothing to the title.
            if(divChildren.size()==1&&divChildren.get(0).attr("class").equalsIgnoreCase("mz_img")){
                stringBuffer.append("[图片]");
            }else{
                for (Element e: divChildren) {
                    String clazz = e.attr("class");

                    if(clazz.equalsIgnoreCase("mz_p")){
                        //普通文本

                        String pText = e.text();
                        stringBuffer.append(pText);


                    }else if(clazz.equalsIgnoreCase("mz_ul")){
                        //ul
                        Elements liElements = e.select("li");
                        //相同ul列表项

                        //增加所有子项
                        for (Element el : liElements) {
                            // List items are appended back to back with no separator.
                            stringBuffer.append( el.text());
                        }


                    }else  if(clazz.equalsIgnoreCase("mz_checkbox")){
                        //sl
                        Elements divElements = e.select("div");
                        //增加所有子项
                        for (Element el : divElements) {

                            Elements checked = el.select("div[class=mz_checked]");
                            if(checked!=null&&checked.size()>0&&StringUtility.isNotNull(el.text())) {
                                stringBuffer.append(el.text());
                            }

                            Elements unchecked = el.select("div[class=mz_unchecked]");
                            if(unchecked!=null&&unchecked.size()>0&&StringUtility.isNotNull(el.text()))
                            {
                                stringBuffer.append( el.text());
                            }

                        }

                    }

                }
            }




        }

        return stringBuffer.toString();
    }


    /**
     * 解析想法云Html标签到本地HTML
     *         <div class="mz_img"><img src=.*></div>
     *         <div class="mz_ul"><ul><li>.*</li></ul></div>
     *         <div class="mz_checkbox"><div class="mz_checked"></div><div>.*</div></div>
     *         <div class="mz_checkbox"><div class="mz_unchecked"></div><div>.*</div></div>
     */
    public String  parseServeHtml(String html){

        // Stays empty when the input has no div, so callers get an empty string rather than an
        // empty html shell.
        String ideallabel = "";//处理完成的HTML字符串

        List<String> iadeabodyList = new ArrayList<String>();//HTML标签列表

        StringBuffer content= new StringBuffer();

        // 解析HTML程序段
        Document doc = Jsoup.parse(html);
        Elements divChildren = doc.select("div");
        if(divChildren!=null&&divChildren.size()>0){

            for (Element e: divChildren) {
                String clazz = e.attr("class");

                if(clazz.equalsIgnoreCase("mz_p")){
                    //普通文本 <p dir="ltr">ssdf</p>
                    String pText = "<p dir=\"ltr\">" +  TextUtils.htmlEncode(e.text()) + "</p>";
                    iadeabodyList.add(pText);


                }else if(clazz.equalsIgnoreCase("mz_img")){
                    //image <p dir="ltr"><img src="..."></p>
                    Elements imageElements = e.select("img");
                    // Only the first img src in the div is copied.
                    String pText = "<p dir=\"ltr\"><img src=\"" +  imageElements.attr("src") + "\"></p>";
                    iadeabodyList.add(pText);

                }else if(clazz.equalsIgnoreCase("mz_ul")){
                    //ul
                    Elements liElements = e.select("li");
                    StringBuffer sb = new StringBuffer();
                    //相同ul列表项

                    //增加所有子项
                    for (Element el : liElements) {
                        // Each item starts with a zero-width space (U+200B) and ends with a
                        // newline.
                        String item= "<li dir=\"ltr\">"+ "\u200B"+ TextUtils.htmlEncode(el.text()) + "</li>\n";
                        sb.append(item);
                    }

                    //增加
                    String pText = "<ul>" +  sb + "</ul>";

                    iadeabodyList.add(pText);
                }else  if(clazz.equalsIgnoreCase("mz_checkbox")){
                    //sl
                    Elements divElements = e.select("div");
                    StringBuffer sb = new StringBuffer();
                    //增加所有子项
                    for (Element el : divElements) {

                        Elements checked = el.select("div[class=mz_checked]");
                        if(checked!=null&&checked.size()>0&&StringUtility.isNotNull(el.text())) {
                            String item= "<li dir=\"ltr\" type=\"CHECK\" state=\"true\">"+ "\u200B"+ TextUtils.htmlEncode(el.text()) + "</li>\n";
                            sb.append(item);
                        }

                        Elements unchecked = el.select("div[class=mz_unchecked]");
                        if(unchecked!=null&&unchecked.size()>0&&StringUtility.isNotNull(el.text()))
                        {
                            String item= "<li dir=\"ltr\" type=\"CHECK\" state=\"false\">"+ "\u200B"+ TextUtils.htmlEncode(el.text()) + "</li>\n";
                            sb.append(item);
                        }

                    }


                    //增加
                    String sl = "<sl>"+ sb + "</sl>";


                    iadeabodyList.add(sl);
                }


            }
            for (String s: iadeabodyList){
                content.append(s);
            }
            // The fragments are concatenated in the order their divs appear and then wrapped in
            // html and body tags.
            ideallabel= "<html><body>" + content.toString() +"</body></html>" ;
        }




        return ideallabel;
    }
}
