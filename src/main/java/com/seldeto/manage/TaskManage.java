/*
 * Parses list replies off the caller's thread and hands the result to the task's Handler. addTask
 * queues only tasks that carry a document. processTask accepts only cmd 5 or 6, parses the
 * document with the task's labels, stores the map in that same StructDocument, and sends it with
 * the task's what value. A single worker thread keeps tasks in order.
 */
package com.seldeto.manage;

import android.os.Message;

import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表回复任务: 在后台线程把区域列表(cmd 5)/设备列表(cmd 6)回复解析为
 * {Err, Total, ..., Ln: List<HashMap>} (值已去掉类型头), 存入 StructDocument 后发给任务的 Handler.
 */
public class TaskManage {
    private static TaskManage m_singleton;
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskManage getInstance() {
        if (m_singleton == null) {
            m_singleton = new TaskManage();
        }
        return m_singleton;
    }

    private TaskManage() {
    }

    public void addTask(final StructTask task) {
        // Tasks without a document are dropped, since there is nothing to parse.
        if (task == null || task.getStDocument() == null) {
            return;
        }
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                processTask(task);
            }
        });
    }

    private void processTask(StructTask task) {
        if (task.getCmd() != 5 && task.getCmd() != 6) {
            LogUtil.e("TaskManage unknown cmd = " + task.getCmd());
            return;
        }
        StructDocument stDocument = task.getStDocument();
        HashMap<String, Object> hmData;
        try {
            hmData = XmlDevice.parseLnListNoType(stDocument.getDocument(), task.getLabels());
        } catch (Exception e) {
            // 报文不完整时按失败处理
            e.printStackTrace();
            // An empty map still goes to the Handler, so the receiver gets a reply with no Err or
            // Ln rather than no reply.
            hmData = new HashMap<>();
        }
        stDocument.setHmData(hmData);
        // Without a Handler the document is parsed and updated, but no message is sent.
        if (task.getHandler() != null) {
            Message msg = Message.obtain();
            msg.what = task.getWhat();
            msg.obj = stDocument;
            task.getHandler().sendMessage(msg);
        }
    }
}
