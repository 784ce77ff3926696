/*
 * Writes queued outgoing data to the watch in chunks of at most 20 bytes. send only enqueues the
 * data. handleResponse starts a write and picks the characteristic from the data, and each resume
 * call writes the next chunk. When the data runs out, the state is reset, type-99 writes report
 * send state 1, and the next queued packet is processed after 0 or 50 ms. One shared instance
 * holds all of this state.
 */
package com.caltenex.ble.conn.dispatch;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.conn.characteristic.GattCharacteristics;
import com.caltenex.ble.conn.gatt.GattManager;
import com.caltenex.ble.conn.handler.BleHandler;
import com.caltenex.ble.conn.queue.BleDataPacket;
import com.caltenex.ble.conn.queue.BleDataPacketQueue;

/**
 * 数据写入
 */
public class PacketWriter extends BaseGattHandler {
    /**
     * Pause before the next queued packet after a write with response; no-response writes go on
     * immediately.
     */
    private static final long SHORT_DELAY_MS = 50L;
    /**
     * 将数据包按照此大小进行分割
     */
    private static final int MAX_CHUNK_SIZE = 20;
    private static final int PACKET_LIMIT = 200;

    private static PacketWriter instance;

    private com.caltenex.ble.conn.listener.CRPBleSendStateListener sendStateListener;

    /**
     * 发包类型
     */
    private int writeType;

    /**
     * The data being written, and whether the writer is idle. handleResponse ignores new data
     * until reset marks the writer finished.
     */
    private byte[] pendingData = null;
    private boolean finished = true;

    private int writeOffset = 0;

    private PacketWriter() {
    }

    public static PacketWriter getInstance() {
        if (instance == null) {
            instance = new PacketWriter();
        }
        return instance;
    }

    /**
     * 通知发送状态，并延时处理队列中的下一条
     */
    private void notifySendState(final int sendState, long delay) {
        // Only type-99 writes report their state to the listener, but the queue is advanced for
        // every type.
        if (writeType == 99) {
            if (sendStateListener != null) {
                sendStateListener.onSendStateChange(sendState);
            }
        }

        BleHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BleDataPacketQueue.getInstance().processNext();
            }
        }, delay);
    }

    /**
     * 数据分包
     */
    private void writeNextChunk() {
        // Example: 45 bytes go out as 20, 20 and 5 over three calls. A fourth call finds nothing
        // left and finishes the write.
        int length = pendingData.length - writeOffset;

        if (length > MAX_CHUNK_SIZE) {
            length = MAX_CHUNK_SIZE;
        } else if (length <= 0) {
            finishWrite();
            return;
        }

        BluetoothGattCharacteristic characteristic = getWriteCharacteristic();
        BluetoothGatt gatt = GattManager.getInstance().getGatt();
        if (characteristic == null || gatt == null) {
            onOperationFailed();
            return;
        }

        byte[] chunk = new byte[length];
        System.arraycopy(pendingData, writeOffset, chunk, 0, chunk.length);
        characteristic.setValue(chunk);
        boolean result = gatt.writeCharacteristic(characteristic);
        if (result) {
            // The offset advances only once the write is accepted, so a chunk that fails is sent
            // again from the same offset on the next call.
            writeOffset += length;
        } else {
            onOperationFailed();
        }
    }

    private void finishWrite() {
        // Type 1, no-response writes, continue at once; all others wait SHORT_DELAY_MS. reset does
        // not change writeType.
        long delay = writeType == 1 ? 0 : SHORT_DELAY_MS;
        reset();
        // 发包结束
        notifySendState(1, delay);
    }

    private BluetoothGattCharacteristic getWriteCharacteristic() {
        GattCharacteristics characteristicSet = getCharacteristics();
        if (characteristicSet == null) {
            return null;
        }

        BluetoothGattCharacteristic characteristic;
        if (writeType == 1) {
            characteristic = characteristicSet.getNoResponseWriteCharacteristic();
            // The no-response characteristic is set to WRITE_TYPE_NO_RESPONSE on every use; the
            // other characteristic keeps its own write type.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        } else {
            characteristic = characteristicSet.getWriteCharacteristic();
        }

        return characteristic;
    }

    public void setSendStateListener(com.caltenex.ble.conn.listener.CRPBleSendStateListener sendStateListener) {
        this.sendStateListener = sendStateListener;
    }

    /**
     * 发送数据写入请求
     *
     * @param data 待写入数据
     */
    public void send(byte[] data) {
        if (data == null) {
            return;
        }
        BleDataPacket bleDataPacket = new BleDataPacket(BleDataPacket.TYPE_WRITE, data);
        BleDataPacketQueue.getInstance().addPacket(bleDataPacket);
    }

    /**
     * 恢复写入数据
     */
    public void resume() {
        writeNextChunk();
    }

    /**
     * 开始分包写入一条数据，上一条未写完时忽略
     */
    public void handleResponse(byte[] data) {
        if (!finished) {
            return;
        }

        // 以两个 0xFF 开头的数据按无响应方式写入
        if (data[0] == (byte) 0xFF && data[1] == (byte) 0xFF) {
            writeType = 1;
        } else {
            // Otherwise byte 4 decides the type, so data must hold at least five bytes unless it
            // starts with 0xFF 0xFF.
            writeType = data[4];
        }

        pendingData = data;
        finished = false;
        writeNextChunk();
    }

    public void reset() {
        writeOffset = 0;
        finished = true;
    }

}
