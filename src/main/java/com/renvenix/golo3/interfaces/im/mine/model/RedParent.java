package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedParent implements Serializable {

	private String channel;
	private RedRechargeEntity rechargeEntity;
	private RedCarOneEntity redCarOneEntity;
	private RedDefaultEntity redDefaultEntity;
	private RedDiagnosisEntity redDiagnosisEntity;
	private RedEmergencyEntity redEmergencyEntity;
	private RedGoodsEntity redGoodsEntity;
	private RedJointActivationEntity redJointActivationEntity;
	private RedPathEntity redPathEntity;
	private RedRemoveEntity redRemoveEntity;
	private RedReportReplyEntity redReportReplyEntity;
	private RedSoftwareEntity redSoftwareEntity;
	private RedTaoCanEntity redTaoCanEntity;
	private RedTransferEntity redTransferEntity;
	private RedVehicleConsultingEntity redVehicleConsultingEntity;
	private String target;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public RedRechargeEntity getRechargeEntity() {
		return rechargeEntity;
	}

	public void setRechargeEntity(RedRechargeEntity rechargeEntity) {
		this.rechargeEntity = rechargeEntity;
	}

	public RedCarOneEntity getRedCarOneEntity() {
		return redCarOneEntity;
	}

	public void setRedCarOneEntity(RedCarOneEntity redCarOneEntity) {
		this.redCarOneEntity = redCarOneEntity;
	}

	public RedDefaultEntity getRedDefaultEntity() {
		return redDefaultEntity;
	}

	public void setRedDefaultEntity(RedDefaultEntity redDefaultEntity) {
		this.redDefaultEntity = redDefaultEntity;
	}

	public RedDiagnosisEntity getRedDiagnosisEntity() {
		return redDiagnosisEntity;
	}

	public void setRedDiagnosisEntity(RedDiagnosisEntity redDiagnosisEntity) {
		this.redDiagnosisEntity = redDiagnosisEntity;
	}

	public RedEmergencyEntity getRedEmergencyEntity() {
		return redEmergencyEntity;
	}

	public void setRedEmergencyEntity(RedEmergencyEntity redEmergencyEntity) {
		this.redEmergencyEntity = redEmergencyEntity;
	}

	public RedGoodsEntity getRedGoodsEntity() {
		return redGoodsEntity;
	}

	public void setRedGoodsEntity(RedGoodsEntity redGoodsEntity) {
		this.redGoodsEntity = redGoodsEntity;
	}

	public RedJointActivationEntity getRedJointActivationEntity() {
		return redJointActivationEntity;
	}

	public void setRedJointActivationEntity(RedJointActivationEntity redJointActivationEntity) {
		this.redJointActivationEntity = redJointActivationEntity;
	}

	public RedPathEntity getRedPathEntity() {
		return redPathEntity;
	}

	public void setRedPathEntity(RedPathEntity redPathEntity) {
		this.redPathEntity = redPathEntity;
	}

	public RedRemoveEntity getRedRemoveEntity() {
		return redRemoveEntity;
	}

	public void setRedRemoveEntity(RedRemoveEntity redRemoveEntity) {
		this.redRemoveEntity = redRemoveEntity;
	}

	public RedReportReplyEntity getRedReportReplyEntity() {
		return redReportReplyEntity;
	}

	public void setRedReportReplyEntity(RedReportReplyEntity redReportReplyEntity) {
		this.redReportReplyEntity = redReportReplyEntity;
	}

	public RedSoftwareEntity getRedSoftwareEntity() {
		return redSoftwareEntity;
	}

	public void setRedSoftwareEntity(RedSoftwareEntity redSoftwareEntity) {
		this.redSoftwareEntity = redSoftwareEntity;
	}

	public RedTaoCanEntity getRedTaoCanEntity() {
		return redTaoCanEntity;
	}

	public void setRedTaoCanEntity(RedTaoCanEntity redTaoCanEntity) {
		this.redTaoCanEntity = redTaoCanEntity;
	}

	public RedTransferEntity getRedTransferEntity() {
		return redTransferEntity;
	}

	public void setRedTransferEntity(RedTransferEntity redTransferEntity) {
		this.redTransferEntity = redTransferEntity;
	}

	public RedVehicleConsultingEntity getRedVehicleConsultingEntity() {
		return redVehicleConsultingEntity;
	}

	public void setRedVehicleConsultingEntity(RedVehicleConsultingEntity redVehicleConsultingEntity) {
		this.redVehicleConsultingEntity = redVehicleConsultingEntity;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
