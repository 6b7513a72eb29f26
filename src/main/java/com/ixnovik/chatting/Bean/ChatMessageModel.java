/*
 * Plain holder for one chat message, all fields strings, filled through setters and read through
 * getters. Nothing is checked or converted, so a time or id keeps exactly the text it was given,
 * and null stays null. Sender and receiver each carry a matching id, name and image.
 */
package com.ixnovik.chatting.Bean;

/**
 * One chat message with sender and receiver details.
 */
public class ChatMessageModel {
    private String message;
    private String message_id;
    private String sender_id;
    private String sender_name;
    private String sender_image;
    private String receiver_id;
    private String receiver_name;
    private String receiver_image;
    private String send_time;
    private String wedding_id;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * No getter exists for message_id, so a value set here cannot be read back from outside this
     * class.
     */
    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_image() {
        return sender_image;
    }

    public void setSender_image(String sender_image) {
        this.sender_image = sender_image;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_image() {
        return receiver_image;
    }

    public void setReceiver_image(String receiver_image) {
        this.receiver_image = receiver_image;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    /**
     * Like message_id, wedding_id can be set but has no getter.
     */
    public void setWedding_id(String wedding_id) {
        this.wedding_id = wedding_id;
    }
}
