package cn.gov.velsatia.gt4.bundle.middleware.internal.utils
