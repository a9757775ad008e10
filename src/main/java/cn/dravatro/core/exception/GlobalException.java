/*
 * Handles ResultException thrown from Spring controllers. The handler logs the request path and
 * the error, limits a report step with a shared timestamp, and answers with a Result built from
 * the exception's code and message. The static helpers build an HTML error report from the
 * request, the handler method, the MDC trace id and the stack trace, and serialize the request
 * parameters to JSON for it.
 */
package cn.dravatro.core.exception;

import cn.dravatro.core.result.ResCode;
import cn.dravatro.core.result.Result;

import com.alibaba.fastjson.JSONObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.HandlerMethod;

/**
 * 异常统一处理
 */

@RestControllerAdvice
@CrossOrigin
public class GlobalException{
    private static final Logger log = LoggerFactory.getLogger(GlobalException.class);

    /**
     * One static instance serves all request threads because DateTimeFormatter is immutable.
     */
    private static DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * MDC key under which the trace id is read when the report is built.
     */
    public static final String LOGUUID = "logUUID";
    /**
     * Epoch milliseconds of the last accepted push, where 0 means none yet. It is a single static
     * value shared by all requests.
     */
    private static long pushTime = 0;

    /**
     * From the failing request, Spring fills in the handler method, the raised exception, and the
     * same exception typed as ResultException.
     */
    @ExceptionHandler(value = ResultException.class)
    @ResponseBody
    public Result exception(HttpServletRequest request, HttpServletResponse response, HandlerMethod o, Exception ex, ResultException resultException) {
        ex.printStackTrace();
        log.error("【全局异常】异常详细方法名称:{}", request.getServletPath());
        log.error("【全局异常】异常详细信息:{}", ex);
        log.error("【全局异常】异常信息errorMsg:{}", ex.getMessage());
        // Within 30 seconds of the last accepted push, only the full HTML report is written to the
        // error log. Otherwise an info line is logged and the 30-second window restarts.
        if (pushFrequency(30)) {
            log.info("发送异常邮件");
        } else {
            log.error("错误日志！error:{}",emailContent(request, o, ex, null));
        }
        if(resultException != null){
            Result.fail(ResCode.SERVER_COMMON_ERROR, "未知错误");
        }
        return Result.fail(resultException.getCode(),resultException.getMsg());
    }

    /**
     * 异常详细信息拼接
     *
     * @param e
     * @return
     */
    public static String errInfo(Exception e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            // 将出错的栈信息输出到printWriter中
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        // StringWriter keeps its buffer after close, so toString still returns the captured trace.
        return sw.toString();
    }

    /**
     * 异常邮件详细内容
     *
     * @param request
     * @param o
     * @param ex
     * @return
     */
    public static String emailContent(HttpServletRequest request, HandlerMethod o, Exception ex, String[] customExMsg) {

        String time = dateTimeFormatter.format(LocalDateTime.now());
        String url = request.getRequestURI();
        String requestWay = request.getMethod();
        String requestMethodName = o.getMethod().getName();
        // Builds a comma-separated list of the handler's parameter types. The trailing comma is
        // removed below, and an empty list gives "()".
        StringBuffer sb = new StringBuffer();
        Class<?>[] methodClass = o.getMethod().getParameterTypes();
        for (Class<?> c : methodClass) {
            sb.append(c.getName() + ",");
        }
        String params = getRequestParams(request);
        String html = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "<title>learn Resources</title>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "</head>\n" +
                "<body>\n\n" +
                "%s\n" +
                "</body>\n" +
                "</html>";
        StringBuffer sx = new StringBuffer();
        sx.append("<h3>请求地址:</h3>" + url);
        sx.append("<h3>请求方式:</h3>" + requestWay);
        sx.append("<h3>日志跟踪ID:</h3>" + MDC.get(LOGUUID));
        // For a handler save(HttpServletRequest, String), this prints
        // save(jakarta.servlet.http.HttpServletRequest,java.lang.String).
        sx.append("<h3>请求方法:</h3>" + requestMethodName + "(" + (sb.length() > 0 ? sb.toString().substring(0, sb.toString().lastIndexOf(",")) : "") + ")");
        sx.append("<h3>请求参数:</h3>" + (StringUtils.isEmpty(params) ? "" : params));
        sx.append("<h3>异常时间:</h3>" + time);
        // For an array, Spring's isEmpty treats only null as empty, so any non-null customExMsg is
        // used and must hold at least two elements.
        if (!StringUtils.isEmpty(customExMsg)) {
            sx.append("<h3>自定义异常日志:</h3>" + "code:" + customExMsg[0] + ";msg:" + customExMsg[1]);
        } else {
            sx.append("<h3>异常日志:</h3>" + (StringUtils.isEmpty(ex.getMessage()) ? "" : ex.getMessage()));
        }
        sx.append("<h3>异常详细:</h3>" + errInfo(ex));
        // The report is passed as the format argument, so percent signs inside it are not
        // interpreted.
        String contentHtml = String.format(html, sx);
        return contentHtml;
    }

    /**
     * Drops the first path segment: /app/user/list gives /user/list. If no slash follows the
     * second character, indexOf returns -1 and substring throws.
     */
    public static String getUrl(HttpServletRequest request) {
        String s = request.getRequestURI();
        String x = s.substring(s.indexOf("/") + 2);
        String url = x.substring(x.indexOf("/"));
        return url;
    }

    public static String getRequestParams(HttpServletRequest request) {
        Map map = request.getParameterMap();
        // Only an exact text/xml content type with no parameters falls back to the request
        // attribute named paramValue.
        if (map.size() == 0 && "text/xml".equals(request.getContentType())) {
            map = (Map) request.getAttribute("paramValue");
        }
        return JSONObject.toJSONString(map);
    }

    // 限制推送频率：首次或距上次推送已超过指定秒数时返回true
    public static boolean pushFrequency(Integer seconds) {
        if (pushTime != 0 && (System.currentTimeMillis() - pushTime) / 1000 >= seconds) {
            pushTime = System.currentTimeMillis();
        } else if (pushTime != 0) {
            return false;
        } else {
            pushTime = System.currentTimeMillis();
        }
        return true;
    }


}
