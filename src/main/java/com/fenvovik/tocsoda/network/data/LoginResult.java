package com.fenvovik.tocsoda.network.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Login response. Field names must match the JSON keys exactly, mixed styles included (user_id,
 * userName, eCash). The Yn fields hold Y or N as strings.
 */
@JsonIgnoreProperties(ignoreUnknown= true)
public class LoginResult {
  public String user_id;              // 사용자 아이디
  public String auth_token;           // 인증 토큰
  public String userName;             // 사용자 이름
  public String imgUrl;              // 사용자 이미지 URL
  /**
   * Boxed types, so a missing key leaves null rather than 0. Check for null before unboxing. The
   * same applies to commentCnt and supportPoint.
   */
  public Integer eCash;                 // 캐시
  public String writerYn;             //작가 여부
  public String myRoomNewYn;          //내방 새 글 유무 여부
  public Integer commentCnt;                //새 댓글 상태
  public Integer supportPoint;              //보유한 서포트 포인트
  public String adultYn;             //회원의 성인 정보 입력 여부
  public String adultAuthYn;          //회원의 성인 인증 여부
  public String realNameChk;          //회원의 본인 인증 여부
  public String memb_no;
  /**
   * This count is a String, unlike the Integer counts above.
   */
  public String writerRoomCnt;
  public String changeDeviceIdYn; //단말 변경 여부 (Y/N)
  public String firstLoginYn; // 오늘 첫 로그인 여부 (Y/N)
  public String inetkyobobMembNo; // 통합 회원번호

  @Override
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("\nuser_id : ");
    sb.append(this.user_id);
    sb.append("\nauth_token : ");
    sb.append(this.auth_token);
    sb.append("\nuserName : ");
    sb.append(userName);
    sb.append("\nimgUrl : ");
    sb.append(imgUrl);
    sb.append("\neCash : ");
    sb.append(eCash);
    sb.append("\nwriterYn : ");
    sb.append(writerYn);
    sb.append("\nmyRoomNewYn : ");
    sb.append(myRoomNewYn);
    sb.append("\ncommentCnt : ");
    sb.append(commentCnt);
    sb.append("\nsupportPoint : ");
    sb.append(supportPoint);
    sb.append("\nadultYn : ");
    sb.append(adultYn);
    sb.append("\nadultAuthYn : ");
    sb.append(adultAuthYn);
    sb.append("\nrealNameChk : ");
    sb.append(realNameChk);
    sb.append("\nmemb_no : ");
    sb.append(memb_no);
    sb.append("\nwriterRoomCnt : ");
    sb.append(writerRoomCnt);
    sb.append("\nchangeDeviceIdYn : ");
    sb.append(changeDeviceIdYn);
    sb.append("\nfirstLoginYn : ");
    sb.append(firstLoginYn);
    sb.append("\ninetkyobobMembNo : ");
    sb.append(inetkyobobMembNo);
    sb.append("\n");
    return sb.toString();
  }
}
