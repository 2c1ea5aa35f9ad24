package slat.model;

/**
 * The envelope of every server reply: a result code (0 = success, otherwise an error code, see
 * msg.MsgUtils), an optional message and the payload. JSON keys: result, message, data.
 */
public class Response<T> {

    private int result;
    private String message;
    private T data;

    public Response(int result) {
        this.result = result;
    }

    public Response(int result, String message, T data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{" + "result=" + result + ", message=" + message + ", data=" + data + '}';
    }
}
