/*
 * Jackson target for the user's settings: five push switches, a main page value, and mannerTimeYn
 * with mannerTimeStart and mannerTimeEnd. All are kept as strings, absent fields stay null and
 * unknown fields are ignored. toString prints all nine fields on labelled lines in declaration
 * order and ends with a newline.
 */
package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown= true)
public class SettingInfoResult {        
    public String updatePush;           // 업데이트 푸시
    public String commentPush;          // 댓글 푸시
    public String myContentPush;        // 내 작품 푸시
    public String eventPush;            // 이벤트 푸시
    public String noticePush;           // 공지사항 푸시
    public String mainPage;             // 메인 페이지
    public String mannerTimeYn;
    public String mannerTimeStart;
    public String mannerTimeEnd;
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("\nupdatePush : ");
        sb.append(updatePush);
        sb.append("\ncommentPush : ");
        sb.append(commentPush);
        sb.append("\nmyContentPush : ");
        sb.append(myContentPush);
        sb.append("\neventPush : ");
        sb.append(eventPush);
        sb.append("\nnoticePush : ");
        sb.append(noticePush);
        sb.append("\nmainPage : ");
        sb.append(mainPage);
        sb.append("\nmannerTimeYn : ");
        sb.append(mannerTimeYn);
        sb.append("\nmannerTimeStart : ");
        sb.append(mannerTimeStart);
        sb.append("\nmannerTimeEnd : ");
        sb.append(mannerTimeEnd);
        sb.append("\n");
        return sb.toString();
    }
}
