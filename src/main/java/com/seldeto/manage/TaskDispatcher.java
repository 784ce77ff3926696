/*
 * Queues outgoing XML requests and sends them one at a time on a single background thread through
 * NetManage. addTask hands the task to the executor. sendTask builds the bytes according to the
 * task's cmd and passes them to reqTap with the task's tap definition. Tasks run in the order they
 * were added.
 */
package com.seldeto.manage;

import com.MaApplication;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求任务分发: 按加入顺序在后台线程中组装 XML 并通过 NetManage 发出.
 * cmd 2 按标签数组(resId)补全空标签, cmd 3 只发送 mapLabel 中的标签.
 * 回复经 NetManage 回到注册的 Handler (列表回复经 TaskManage 回到区域 Handler).
 */
public class TaskDispatcher {
    private static TaskDispatcher m_singleton;
    /**
     * One worker thread, so requests are built and sent in order and never concurrently.
     */
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskDispatcher getInstance() {
        if (m_singleton == null) {
            m_singleton = new TaskDispatcher();
        }
        return m_singleton;
    }

    private TaskDispatcher() {
    }

    public void addTask(final StructTask task) {
        // Null tasks are dropped before they are queued.
        if (task == null) {
            return;
        }
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                sendTask(task);
            }
        });
    }

    private void sendTask(StructTask task) {
        byte[] data;
        switch (task.getCmd()) {
            case 2:
                data = XmlDevice.setSimplePara(null, task.getSecondLabel(), task.getThirdLabel(), task.getMapLabel(),
                        task.getResId() != 0 ? MaApplication.getContext().getResources().getStringArray(task.getResId()) : null);
                break;
            case 3:
                data = XmlDevice.setSimplePara(null, task.getSecondLabel(), task.getThirdLabel(), task.getMapLabel());
                break;
            // Any other cmd is logged and nothing is sent.
            default:
                LogUtil.e("TaskDispatcher unknown cmd = " + task.getCmd());
                return;
        }
        // If XML building fails, the task is dropped after logging; nothing reports the failure to
        // the caller.
        if (data == null) {
            LogUtil.e("TaskDispatcher build fail: " + task.getThirdLabel());
            return;
        }
        NetManage.getSingleton().reqTap(data, task.getTapDef());
    }
}
