package co.alnoto.api;

/**
 * 서버 Response 포함되는 공통 헤더 정보
 */
public class ResponseHeader {
	/** 요청ID */
	public int requestId;

	/** 서버 처리결과 */
	public int resultCode;

	/** 서버 처리결과 메시지 */
	public String resultMessage;
	
	/**
	 * Used for logging; resultMessage is quoted, so a null message prints as 'null'.
	 */
	@Override
	public String toString() {
		return "ResponseHeader{" +
				"requestId=" + requestId +
				", resultCode=" + resultCode +
				", resultMessage='" + resultMessage + '\'' +
				'}';
	}
}
