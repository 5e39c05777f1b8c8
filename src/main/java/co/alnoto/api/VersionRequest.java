package co.alnoto.api;

@SuppressWarnings("unused")
public class VersionRequest {
    String[] body;
    /** 서버 Request 에 포함되는 공통 헤더 정보 */
    BaseRequestHeader head;

    /**
     * Header values are captured when this request object is created.
     */
    public VersionRequest() {
        /** 서버 Request 에 포함되는 공통 헤더 정보 */
        head = new BaseRequestHeader();
    }
}
